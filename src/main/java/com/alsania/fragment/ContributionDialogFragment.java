/*
 * Shows a bottom-anchored dialog with two ContributionFragment pages (created with 0 and 1) in a
 * ViewPager, and a MagicIndicator tab row kept in step with it. Page-change callbacks are
 * forwarded to the indicator by hand, logged as a tracking event, and stored in currentPage so
 * that refreshCurrentFragment refreshes only the visible page. Taps on the gift text and the
 * refresh icon do nothing locally: each posts a NewsClickEvent on the default EventBus for a
 * subscriber to handle. setUserAndRoom should be called before the user switches tabs so the
 * tracking event carries the ids, and updateGoldInfo needs onCreateView to have run first.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.adapter.TabPagerAdapter2;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.event.NewsClickEvent;
import com.alsania.ui.fragments.ContributionFragment;
import com.u.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import org.greenrobot.eventbus.EventBus;

public class ContributionDialogFragment extends DialogFragment implements View.OnClickListener {

    private CommonNavigatorAdapter navigatorAdapter;

    private ContributionFragment firstFragment;
    private ContributionFragment secondFragment;
    private List<Fragment> fragments;
    private TabPagerAdapter2 pagerAdapter;

    private TextView totalGoldText, giftGoldText, startTimeText;
    private ImageView refreshView;

    /**
     * Index of the selected page; it starts at 0, which matches the pager's first page, and only
     * onPageSelected changes it.
     */
    private int currentPage;


    /**
     * Used only as tracking parameters; both stay 0 until setUserAndRoom is called.
     */
    private int uid;
    private int roomId;


    /**
     * Adjust mode spreads the titles across the full width; ContributionTabAdapter builds one
     * title per list entry and binds its clicks to the given pager.
     */
    private void setupIndicator(MagicIndicator indicator, ViewPager pager, ArrayList<String> list) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        navigatorAdapter = new ContributionTabAdapter(this, list, pager);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        indicator.setNavigator(commonNavigator);
    }

    private void initViews(View contentview) {
        // Titles and fragments are added in matching order because the pager adapter and the tab
        // adapter both pair them by index.
        ArrayList<String> list = new ArrayList<>();
        fragments = new ArrayList<>();
        list.add("本场贡献");
        list.add("收礼明细");
        // Kept in fields, not only in the list, so that refreshCurrentFragment can reach each page
        // directly.
        firstFragment = ContributionFragment.newInstance(0);
        secondFragment = ContributionFragment.newInstance(1);
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        MagicIndicator indicator = (MagicIndicator) contentview.findViewById(R.id.contribute_indicator);
        ViewPager pager = (ViewPager) contentview.findViewById(R.id.contribute_viewpager);
        TextView giftView = (TextView) contentview.findViewById(R.id.tv_to_gift);
        refreshView = (ImageView) contentview.findViewById(R.id.iv_refresh_contribution);
        totalGoldText = (TextView) contentview.findViewById(R.id.tv_total_gold);
        giftGoldText = (TextView) contentview.findViewById(R.id.tv_gift_gold);
        startTimeText = (TextView) contentview.findViewById(R.id.tv_start_time);

        refreshView.setOnClickListener(this);

        pagerAdapter = new TabPagerAdapter2(getChildFragmentManager(), list, fragments);
        pager.setAdapter(pagerAdapter);
        // The indicator is not bound to the pager itself, so every scroll and selection callback
        // must be passed on here or the tab row would not move.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                indicator.onPageScrollStateChanged(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                // 切换Tab埋点
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("Room");
                builder.withPage("RoomGift");
                builder.withAction("AnchorTabs");
                builder.withEventType(EventType.Click);
                builder.addParam("uid", uid);
                builder.addParam("roomid", roomId);
                // The tab number is sent 1-based: selecting page 0 sends 1 and page 1 sends 2.
                builder.addParam("TabName", i + 1);
                tracker.track(builder.build());

                currentPage = i;
                indicator.onPageSelected(i);
            }
        });
        // Runs after the pager has its adapter and listener, so the indicator starts on the
        // pager's current page.
        setupIndicator(indicator, pager, list);
        giftView.setOnClickListener(this);
    }

    /**
     * Any page other than 0 refreshes the second fragment; the null checks cover calls made before
     * initViews has created the fragments.
     */
    public void refreshCurrentFragment() {
        if (currentPage == 0) {
            if (firstFragment != null) {
                firstFragment.refresh();
            }
        } else {
            if (secondFragment != null) {
                secondFragment.refresh();
            }
        }
    }

    /**
     * Only stores the ids; nothing is sent until the next page selection reads them.
     */
    public void setUserAndRoom(int uid, int roomid) {
        this.uid = uid;
        this.roomId = roomid;
    }

    /**
     * The TextViews are null until initViews runs, so callers must wait for onCreateView; each
     * gold value is shown as its plain decimal string, for example 1500 becomes "1500".
     */
    public void updateGoldInfo(long totalgold, long giftgold, String starttime) {
        totalGoldText.setText(totalgold + "");
        giftGoldText.setText(giftgold + "");
        startTimeText.setText("本场开播时间：" + starttime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 378 dp is converted to pixels, and the window is then sized to full width and that
        // height and pinned to the bottom; the dialog's window exists by this point.
        float height = DisplayUtils.dp2px(378);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View view) {
        // Both cases only post an event type, so the gift panel and the data reload are handled by
        // whichever EventBus subscriber receives it.
        switch (view.getId()) {
            case R.id.tv_to_gift:
                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PULL_UP_GIFT_NORMAL));
                break;
            case R.id.iv_refresh_contribution:
                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.REFRESH_CONTRIBUTION_DATA));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the transparent theme
        // to apply.
        setStyle(STYLE_NORMAL, R.style.dialog_transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_contribution_dialog, container);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

/*
 * Shows the two weekly army rankings as tabs, plus a drop-down function menu for the current
 * user's army. initView reads the arguments and builds the cover dialog and the pager. Outside the
 * ranking list it also builds an initial menu, and it then calls requestBaseInfo, which onResume
 * calls again. Each successful response stores the user's army id, name, role, status and member
 * count, updates the shared NotificationNumber counts and rebuilds the menu through
 * showFunctionDialog; the menu's layout and items depend on userStatus and armyRole. The title
 * button opens the menu only once home info has loaded, and onPause closes it.
 */
package com.alsania.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.entity.NotificationNumber;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.GetArmyListBasicInfoParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmyCreateActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.SearchArmyActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.RankingListSubTab;
import com.alsania.view.TeamGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyFragment extends BaseFragment implements OnClickListener{

    private ArmyPagerAdapter pagerAdapter;

    private ViewPager pager;
    public RankingListSubTab tabs;

    private BaseActivity activity;

    public int armyGroupId;//军团id
    public String armyName;//军团名称
    /**
     * Read by showFunctionDialog, where 0 hides the approve item and 1 or 2 shows it. It also
     * decides whether the shared approve count is cleared or set.
     */
    public int armyRole;

    public ImageView titleRightIcon;
    public ImageView titleRightTag;

    public RelativeLayout titleLayout;
    public RelativeLayout titleRightLayout;

    /**
     * Replaced on every showFunctionDialog call and null until the first one.
     */
    private TeamGroupDialog functionDialog;
    private ImageView dialogTag;
    private Button approveCount;
    private RelativeLayout searchItem;  //搜索
    private LinearLayout functionMain;  //空白区域
    private RelativeLayout memberItem;  //成员管理
    private RelativeLayout contributionItem;  //贡献榜
    private RelativeLayout titleRightItem;        //关闭功能列表
    private RelativeLayout approveItem; //审批
    private RelativeLayout mineItem;    //创建-我的军团
    /**
     * Taken from the home info. It is shown as the menu badge count and stored as the shared
     * approve count when armyRole is not 0.
     */
    public int memberCount = 0;
    /**
     * Copied into the shared army status count after each successful load.
     */
    public int statusNum = 0;
    /**
     * Created once in initView and shown only by showCoverDialog.
     */
    private Dialog coverDialog;

    private ArrayList<String> titles;

    private RelativeLayout tabsContainer;

    private ArmyHomeInfoBean homeInfo;//军团首页基本信息
    /**
     * 0 selects the visitor menu layout and its reduced actions; any other value selects the full
     * menu.
     */
    public int userStatus=0;

    /**
     * Comes from the arguments. When true the title bar is hidden, and the value is passed to each
     * page fragment.
     */
    private boolean fromRankingList;

    private int category = -1;

    /**
     * Sends a GET request with the user id appended. The title button stays unclickable until
     * onBaseInfoLoaded re-enables it, so the menu cannot open mid-request. Because it uses
     * titleRightLayout, it must run after initView has found that view.
     */
    private void requestBaseInfo() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupmemberinfo/baseinfo", 1);
        url = url + "&uid=" + AppPreferences.loadLoginInfo(getActivity()).getUserId();

        GetArmyListBasicInfoParser parser = new GetArmyListBasicInfoParser();
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, getTaskActivity());
        httpRequest.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                onBaseInfoLoaded(map);
            }
        });
        titleRightLayout.setClickable(false);
    }

    /**
     * Both values travel in the arguments and are read back in initView.
     */
    public static ArmyFragment newInstance(boolean isFromRankingList, int category) {

        ArmyFragment fragment = new ArmyFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromRankingList", isFromRankingList);
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    private void onBaseInfoLoaded(HashMap<Object, Object> map) {
        int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
        String message = (String) map.get(ApiEndpoints.messageKey);
        // Status 0 counts as success here. A null home info leaves the previous field values in
        // place, and the menu is still rebuilt from them.
        if (statusCode == 0) {
            homeInfo = (ArmyHomeInfoBean) map.get("armyhomeinfo");
            if (homeInfo != null) {
                armyGroupId = homeInfo.getArmyGroupId();
                armyRole = homeInfo.getArmyRole();
                userStatus = homeInfo.getUserStatus();
                armyName = homeInfo.getArmyName();
                memberCount = homeInfo.getMemberCount();
            }
            titleRightIcon.setImageResource(R.drawable.icon_army_title_open);
            if (armyRole == 0) {//审批条目不显示时清空未读计数
                NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
            } else {
                // Otherwise the shared approve count takes memberCount.
                NotificationNumber.getShareNotificationNum().setArmyApproveNum(memberCount);
            }

            // The title tag shows when the shared army count is positive.
            if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0) {
                titleRightTag.setVisibility(View.VISIBLE);
            } else {
                titleRightTag.setVisibility(View.GONE);
            }
            NotificationNumber.getShareNotificationNum().setArmyStatusNum(statusNum);

            // Rebuilt after the fields change so the menu's layout, items and badge match the new
            // status and role.
            showFunctionDialog();

        } else {
            Utils.showToastMessage(activity, message);
        }
        // Re-enabled whether or not the request succeeded.
        titleRightLayout.setClickable(true);
    }

    private void setupPager() {
        pagerAdapter = new ArmyPagerAdapter(getChildFragmentManager(), titles);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ArmyPageChangeListener());
        tabs.setUpPager(pager);
    }

    public class ArmyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles;

        public ArmyPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);

            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Page numbers are 1-based: position 0 (this week) gives 1 and position 1 (last week)
            // gives 2.
            return ArmyPagerFragment.newInstance(position + 1, fromRankingList);
        }
    }

    private class ArmyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Records the page's title text as the subtype, together with the category from the
         * arguments.
         */
        @Override
        public void onPageSelected(int arg0) {
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.withCategory("Ranking");
            builder.withPage("RankingList");
            builder.withAction("ComboboxItem");
            builder.withEventType(EventType.Click);
            builder.addParam("rankTypeId", category);
            builder.addParam("subtype", titles.get(arg0));
            tracker.track(builder.build());
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        // The host activity is taken here rather than in onCreate, and both dialogs need it.
        activity = (BaseActivity) getActivity();
        coverDialog =  new Dialog(activity, R.style.armydialog);
        coverDialog.setContentView(R.layout.dialog_army_cover);
        titleLayout =  (RelativeLayout)findViewById(R.id.layout_army_title);
        titleRightLayout = (RelativeLayout) findViewById(R.id.layout_army_title_right);
        titleRightIcon = (ImageView) findViewById(R.id.imageView_army_title_right);
        titleRightTag = (ImageView) findViewById(R.id.textView_army_title_right_tag);
        titleRightLayout.setOnClickListener(this);
        Bundle args = getArguments();
        category = args.getInt("category");
        fromRankingList = args.getBoolean("isFromRankingList", false);

        tabsContainer = (RelativeLayout) findViewById(R.id.rl_tabs);

        // Outside the ranking list, the title bar is shown and the tab row is pushed below it by
        // the title bar height. A menu is also built at once using the default userStatus 0, so
        // the visitor layout is used until the base info replaces it.
        if (!fromRankingList) {
            titleLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) tabsContainer.getLayoutParams();
            ps.topMargin = (int) getResources().getDimension(R.dimen.titlebar_high);
            showFunctionDialog();
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        // Tab order fixes the page numbers passed to ArmyPagerFragment.
        titles = new ArrayList<String>();

        titles.add(getString(R.string.army_army_this_week_list));
        titles.add(getString(R.string.army_army_last_week_list));

        pager = (ViewPager) findViewById(R.id.pagers);

        tabs = (RankingListSubTab) findViewById(R.id.tab);

        setupPager();

        // Called last because it disables titleRightLayout, found above.
        requestBaseInfo();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_army_main, null);
    }

    public void refreshTitleIcon() {
        if (functionDialog != null) {
            if (userStatus == 0) {
                titleRightIcon.setImageResource(R.drawable.icon_army_title_open);
            } else {
                titleRightIcon.setImageResource(R.drawable.icon_army_title_open);
            }
        }
    }

    /**
     * The null check covers calls made before initView creates the dialog.
     */
    public void dismissCover() {
        if (coverDialog != null) {
            coverDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in functionDialog. Both layouts must contain
     * every item id looked up below, because each of those items gets a click listener.
     */
    public void showFunctionDialog() {
        functionDialog = new TeamGroupDialog(activity,ArmyFragment.this, R.style.armydialog);
        functionDialog.setCanceledOnTouchOutside(true);
        if (userStatus == 0) {
            functionDialog.setContentView(R.layout.dialog_army_function_visitor);
        } else {
            functionDialog.setContentView(R.layout.dialog_army_function);
            dialogTag = (ImageView) functionDialog.findViewById(R.id.textView_army_title_right_tag_dialog);
            approveCount = (Button) functionDialog.findViewById(R.id.button_dialog_army_frunction_approve_number);
            // The badge shows the count as text, so memberCount 3 shows "3"; a count of 0 or less
            // hides both views.
            if (memberCount > 0) {
                dialogTag.setVisibility(View.VISIBLE);
                approveCount.setVisibility(View.VISIBLE);
                String count = "" + memberCount;
                approveCount.setText(count);
            } else {
                dialogTag.setVisibility(View.INVISIBLE);
                approveCount.setVisibility(View.GONE);
            }
        }
        searchItem = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_search);
        functionMain = (LinearLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_main);
        memberItem = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_member);
        contributionItem = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_contribution);
        titleRightItem = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_title_right);
        approveItem = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_approve);
        mineItem = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_mine);
        functionMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                functionDialog.dismiss();
            }
        });
        titleRightItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                functionDialog.dismiss();
            }
        });
        // With userStatus 0 this opens army creation; otherwise it opens the user's own army with
        // its id and name.
        mineItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus == 0) {
                    Intent intent = new Intent(activity, ArmyCreateActivity.class);
                    activity.startActivity(intent);
                    functionDialog.dismiss();
                } else {
                    Intent intent = new Intent(activity, TeamPersonActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("name", armyName);
                    activity.startActivity(intent);
                }
                functionDialog.dismiss();
            }
        });
        // With userStatus 0 the item only closes the menu. Otherwise it opens approvals and clears
        // the shared approve count.
        approveItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(activity, ArmyApproveAdd.class);
                    intent.putExtra("jid", armyGroupId);
                    activity.startActivity(intent);
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                }
                functionDialog.dismiss();
            }
        });
        // With userStatus 0 this opens the join screen; otherwise it opens the member manager for
        // the army id.
        memberItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus == 0) {
                    Intent intent = new Intent(activity, JoinTeamGroupActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, TeamManagerActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    activity.startActivity(intent);
                }
                functionDialog.dismiss();
            }
        });
        searchItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchArmyActivity.class);
                activity.startActivity(intent);
                functionDialog.dismiss();
            }
        });
        // With userStatus 0 the item only closes the menu. Otherwise it opens the contribution
        // list with the army id and name.
        contributionItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus != 0) {
                    Intent intent = new Intent(activity, ArmyContributionActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    intent.putExtra("jname", armyName);
                    activity.startActivity(intent);
                }
                functionDialog.dismiss();
            }
        });
        // Role 0 hides approvals and roles 1 or 2 show them. Any other role, or userStatus 0,
        // keeps the layout's own visibility.
        if (userStatus != 0) {
            if (armyRole == 0) {
                approveItem.setVisibility(View.GONE);
            } else if (armyRole == 1 || armyRole == 2) {
                approveItem.setVisibility(View.VISIBLE);
            }
        }

        // Places the menu just below the title bar and fills the rest of the screen, taking the
        // status bar height as the top of the activity's visible frame. With a 1920 px display, a
        // 72 px status bar and a 144 px title bar, y is 216 and height is 1704.
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        functionDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window dialogWindow = functionDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;
        int titlebarHeight = (int) getResources().getDimension(R.dimen.titlebar_high);
        lp.y = titlebarHeight + statusBarHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height - titlebarHeight - statusBarHeight;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses the same placement as the function menu but its own animation, and shows the dialog at
     * once.
     */
    public void showCoverDialog() {

        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        coverDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimCover);
        Window dialogWindow = coverDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.x = 0;
        int titlebarHeight = (int) getResources().getDimension(R.dimen.titlebar_high);
        lp.y = titlebarHeight + statusBarHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height - titlebarHeight - statusBarHeight;
        dialogWindow.setAttributes(lp);
        coverDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_left:
                activity.finish();
                break;
            case R.id.layout_army_title_right:
                // The menu needs loaded home info; before that, a message is shown instead.
                if (homeInfo != null) {
                    if (userStatus == 0) {
                        titleRightIcon.setImageResource(R.drawable.icon_army_title_close);
                    } else {
                        titleRightIcon.setImageResource(R.drawable.icon_army_title_close);
                    }
                    functionDialog.show();
                } else {
                    Utils.showToastMessage(getActivity(), getResources().getString(R.string.army_dialog_nodata));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the menu when the fragment pauses; onResume fetches again and builds a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (functionDialog != null) {
            functionDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so values changed while another screen was open are reloaded.
        requestBaseInfo();
    }
}

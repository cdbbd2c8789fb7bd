/*
 * Shows the store screen with a balance and tabbed item pages. onCreate reads the starting tab
 * from the arguments, prepares three tab titles and loads the saved login info. initView binds the
 * app bar and pager views, then queues task 200025 with the user id. The reply reaches
 * handleResult through the Handler, which sets the balance text, takes the item lists from the map
 * and builds the page fragments. When titles exist it attaches StorePagerAdapter and the tab strip
 * and jumps to currentPage. The titles list and the fragments list are matched by index, so the
 * title at position i labels the fragment at that index.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import chat.entity.NotificationNumber;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.StorePropBean;
import com.alsania.show.bean.StoreVehicleBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.fragments.StoreFragment;
import com.alsania.ui.fragments.VehicleFragment;
import com.alsania.ui.fragments.VipFragment;
import com.alsania.ui.fragments.WardFragment;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;
import com.alsania.view.PagerSlidingAnchorRankStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城页面
 * 
 */
public class StoreShowFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    /* 滑动控件 */
    private PagerSlidingAnchorRankStrip tabStrip;
    private ViewPager viewPager;// 滑动容器

    private StorePagerAdapter pagerAdapter;

    /**
     * Read from the arguments in onCreate and applied only after handleResult has set the pager's
     * adapter.
     */
    private int currentPage;// 点击商城 获取你点击的第几个按钮
    /* appbar部分 */
    private Button navLeftButton;
    private TextView notificationNum;
    /**
     * Unlike the other views this one is public; handleResult writes the balance into it.
     */
    public TextView myMoneyText;
    private BaseActivity activity;
    private LoginResultInfo loginInfo;

    private ArrayList<String> titles = new ArrayList<String>();

    /**
     * Replaced in initView by ThemeColors.defaultColor, then updated by each applyIndicatorColor
     * call.
     */
    private int indicatorColor = 0xFFFF0000;

    private Context context;

    /**
     * Pages in tab order; StorePagerAdapter.getItem reads position i from here, so it must hold at
     * least as many entries as titles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>(); // 存放fragment

    /**
     * The LayerDrawable from the previous applyIndicatorColor call; the next call uses it as the
     * start of a cross-fade.
     */
    private Drawable background = null;

    /**
     * These four lists start empty and are replaced by the lists in a successful 200025 reply.
     */
    private List<PropInfo> props = new ArrayList<PropInfo>();
    private List<StoreVehicleBean> vehicles = new ArrayList<StoreVehicleBean>();
    private List<StorePropBean> wards = new ArrayList<StorePropBean>();
    private List<VIPDetial> vips = new ArrayList<VIPDetial>();

    /**
     * Delivers task results to handleResult and also runs the runnables passed in through
     * drawableCallback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls this field, so a message arriving afterwards is ignored.
            if (handler == null) {
                return;
            }
            int what = msg.what;
            handleResult(what, msg.obj, msg.arg1);
        }
    };

    /**
     * 通过newInstance 去拿到选中的值
     */
    public static StoreShowFragment newInstance(int currentItem) {
        StoreShowFragment storeShowFragment = new StoreShowFragment();
        Bundle args = new Bundle();
        args.putInt("currentItem", currentItem);
        storeShowFragment.setArguments(args);
        return storeShowFragment;
    }

    /** 点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * Forwards a drawable's animation scheduling to the fragment's handler; it is attached only on
     * SDK versions below 17.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @SuppressLint("NewApi")
        @Override
        public void invalidateDrawable(Drawable who) {
        }
    };

    /**
     * On the first call only a LayerDrawable is built. Each later call builds a TransitionDrawable
     * from the previous layer to the new one and starts a 200 ms cross-fade. The new layer is then
     * kept in background for the next call.
     */
    @SuppressLint("NewApi")
    private void applyIndicatorColor(int color) {
        tabStrip.setIndicatorColor(color);
        if (Build.VERSION.SDK_INT >= 11) {
            Drawable colorDrawable = new ColorDrawable(color);
            Drawable bottomDrawable = new ColorDrawable(
                    R.drawable.actionbar_bottom);
            LayerDrawable ld = new LayerDrawable(new Drawable[] {
                    colorDrawable, bottomDrawable });
            if (background == null) {
                if (Build.VERSION.SDK_INT < 17) {
                    ld.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                        background, ld });
                if (Build.VERSION.SDK_INT < 17) {
                    td.setCallback(drawableCallback);
                }
                td.startTransition(200);
            }
            background = ld;
        }
        indicatorColor = color;
    }

    @Override
    protected void initView() {
        notificationNum = (TextView) findViewById(R.id.tv_notification_num);
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        myMoneyText = (TextView) findViewById(R.id.textView_store_my_money);
        TextView title = (TextView) findViewById(R.id.tv_nav_title);
        title.setText(getResources().getString(R.string.store_title_right));
        navLeftButton.setOnClickListener(clickListener);
        tabStrip = (PagerSlidingAnchorRankStrip) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The theme default replaces the initial red before handleResult passes indicatorColor to
        // applyIndicatorColor.
        indicatorColor = ThemeColors.defaultColor;
        tabStrip.setTextColor(getResources().getColor(R.color.ccapl_gray_font));

        // The request is queued only after all views are bound, since handleResult writes into
        // them.
        requestStoreData();
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.store_content, null);
    }

    @Override
    public void onDataLoaded() {
        String numStr = NotificationNumber.getShareNotificationNum()
                .getTotalNum();
        if (numStr == null) {
            notificationNum.setVisibility(View.GONE);
        } else {
            notificationNum.setText(numStr);
            notificationNum.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 收到的消息
     *
     * @param args args[0]=taskType，args[1]=返回的map
     */
    public void handleResult(Object... args) {
        // args[0] is the task type from msg.what and args[1] the result map from msg.obj.
        int taskType = (Integer) args[0];
        HashMap<Object, Object> hashMap = (HashMap<Object, Object>) args[1];
        if (hashMap != null) {
            Integer result = (Integer) hashMap
                    .get(ApiEndpoints.statusCodeKey);
            String message = (String) hashMap
                    .get(ApiEndpoints.messageKey);
            switch (taskType) {
                case 200025:
                    // Only a status of exactly 0 counts as success here; the balance is shown as a
                    // bare number, without a label.
                    if (result == 0) {
                        int money = (Integer) hashMap.get("money");
                        myMoneyText.setText(money + "");
                        props = (List<PropInfo>) hashMap.get("props");
                        vehicles = (List<StoreVehicleBean>) hashMap.get("vehiclePropsBean");
                        vips = (List<VIPDetial>) hashMap.get("vips");
                        wards = (List<StorePropBean>) hashMap.get("wardPropsBean");
                    } else {
                        Utils.showToastMessage(context, message);
                    }
                    // The page fragments are built after the status check, so on failure they
                    // receive the previous, initially empty, lists.
                    VehicleFragment vehicleFragment = new VehicleFragment(vehicles, this);
                    VipFragment vipFragment = new VipFragment(vips, this);
                    StoreFragment storeFragment = new StoreFragment(props, this);
                    WardFragment wardFragment = new WardFragment(wards, this);
                    // This insertion order sets the page order: vehicles, VIP, then guard,
                    // matching the three titles added in onCreate.
                    fragments.add(vehicleFragment);// 0.载具
                    fragments.add(vipFragment);// 1.vip

                    fragments.add(wardFragment);// 2.守护

                    // titles holds three entries from onCreate, so this block runs on each 200025
                    // reply, replacing the adapter and rebinding the tab strip.
                    if (titles.size() > 0) {
                        pagerAdapter = new StorePagerAdapter(
                                getChildFragmentManager(), titles);
                        viewPager.setAdapter(pagerAdapter);
                        // Converts 4 dp to pixels for the current screen, for example 8 px at a
                        // density of 2.0.
                        int pageMargin = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                                        .getDisplayMetrics());
                        viewPager.setPageMargin(pageMargin);
                        tabStrip.setViewPager(viewPager);
                        applyIndicatorColor(indicatorColor);
                        // The strip is reset to position 0 before the pager jumps to the requested
                        // page.
                        tabStrip.setCurrentPosition(0);
                        viewPager.setCurrentItem(currentPage);
                    }
                    break;
            }
        }
    }

    /**
     * 切换到指定的页面
     * <p/>
     * position=0 代表载具 1.VIP 2.守护
     */
    public void selectPage(int position) {
        // 0 selects the vehicle page, 1 VIP and 2 guard, as ordered in handleResult; it needs the
        // adapter set by handleResult first.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        Bundle bundle = getArguments();
        //当前点击的选中的值
        currentPage = bundle.getInt("currentItem", 0);
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        // 用于存储不同页面的标题名称
        titles.add(getResources().getString(R.string.store_tab_cars));
        titles.add(getResources().getString(R.string.store_tab_vip));
        titles.add(getResources().getString(R.string.store_tab_guard));
        // The saved login info supplies the user id sent with the store request in
        // requestStoreData.
        loginInfo = AppPreferences.loadLoginInfo(context);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and runnable, including any drawable frames
        // posted through drawableCallback, before the handler is dropped.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Removes the page views before the fragment itself is destroyed.
        viewPager.removeAllViews();
        super.onDestroy();
    }

    private void requestStoreData() {
        HashMap<Object, Object> params_app_login = new HashMap<Object, Object>();
        // The store data is requested for the logged-in user id from loginInfo.
        params_app_login.put("uid", loginInfo.getUserId());
        RequestTask2 para = new RequestTask2(200025,
                params_app_login);
        activity.addTask(para, context, handler);
    }

    /**
     * Page count and titles come from the list passed in, while pages come from the outer
     * fragments list by the same position.
     */
    public class StorePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles = new ArrayList<String>();

        public StorePagerAdapter(FragmentManager fm, ArrayList<String> titles) {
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
            return fragments.get(position);
        }
    }

    /**
     * The three page-change callbacks have empty bodies, so page changes trigger no work in this
     * class.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

}

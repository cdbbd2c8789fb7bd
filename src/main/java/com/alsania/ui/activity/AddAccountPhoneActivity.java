/*
 * Hosts the phone sign-in pages used to add an account: a two-page ViewPager headed by a
 * MagicIndicator tab strip. The first page is a verification-code fragment and the second a
 * password fragment. init fills titles, wires the indicator and pager, and fills fragments last.
 * The adapter reads pages from fragments by position, so titles and fragments must stay in the
 * same order. Page changes are forwarded to the indicator and recorded in currentPage, which
 * onActivityResult uses to send area-selection results to the visible fragment.
 */
package com.alsania.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.fragments.AddAccountPasswordFragment;
import com.alsania.ui.fragments.AddAccountVerFragment;
import com.alsania.utils.ThemeColors;
import com.alsania.view.GradientLinePageIndicator;
import com.alsania.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 手机号登录界面
 */
public class AddAccountPhoneActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private MagicIndicator magicIndicator;
    /**
     * 标题
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Starts red, is replaced by ThemeColors.mainColor in init and is then set again by
     * setActionBarColor.
     */
    private int indicatorColor = Color.RED;
    /**
     * Index of the selected page. It is changed only in onPageSelected and starts at 0, which
     * matches setCurrentItem(0) in init.
     */
    private int currentPage;
    /**
     * 页面
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView exitView;
    private ViewPager viewPager;
    private AddAccountPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Actionbar的背景
     */
    private Drawable background = null;

    /**
     * Builds a two-layer drawable with the color on top of a second layer. The first call only
     * keeps it in background; later calls cross-fade from the previous background over 200 ms.
     * Below JELLY_BEAN_MR1 the drawable gets drawableCallback so its animation frames run on
     * handler. The color is always stored in indicatorColor, even below HONEYCOMB.
     */
    @SuppressLint("NewApi")
    private void setActionBarColor(int color) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            ColorDrawable actionBarBottom = new ColorDrawable(R.drawable.actionbar_bottom);
            Drawable[] layers = {colorDrawable, actionBarBottom};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            if (background == null) {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layerDrawable.setCallback(drawableCallback);
                }
            } else {
                Drawable[] sourceLayers = {background, layerDrawable};
                TransitionDrawable transitionDrawable = new TransitionDrawable(sourceLayers);
                if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    transitionDrawable.setCallback(drawableCallback);
                }
                transitionDrawable.startTransition(200);
            }
            background = layerDrawable;
        }
        indicatorColor = color;
    }

    /**
     * Schedules and cancels drawable frames on handler and ignores invalidation. handler is
     * declared below, but it is only read when the callback fires, after construction.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(@NonNull Drawable who) {

        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            handler.removeCallbacks(what);
        }
    };
    private final Handler handler = new Handler();

    /**
     * The tab count comes from titles, so titles must be filled before the navigator builds its
     * tabs; init adds them first. Tapping a title moves the pager to that index.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles != null ? titles.size() : 0;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePageIndicator indicator = new GradientLinePageIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                indicator.setYOffset(UIUtil.dip2px(context, 2d));
                indicator.setLineWidth(UIUtil.dip2px(context, 25d));
                indicator.setColors(context.getResources().getColor(R.color.agreement_text_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                titleView.setTextSize(20F);
                titleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        // Two units of padding on each side of the tab strip; the indicator is drawn below the
        // titles.
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        commonNavigator.setIndicatorOnTop(false);
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * The order matters: titles first, then the indicator that counts them, then the adapter that
     * shares the same titles list. fragments is filled last and is read only later through
     * getItem.
     */
    @Override
    public void init() {
        titles.add("验证码登录");
        titles.add("密码登录");
        exitView = findViewById(R.id.iv_exit);
        exitView.setOnClickListener(this);
        magicIndicator = findViewById(R.id.phone_reg_indicator);
        viewPager = findViewById(R.id.viewpager);
        initIndicator();

        indicatorColor = ThemeColors.mainColor;
        pagerAdapter = new AddAccountPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        // 0 dp converts to 0 px, so pages sit edge to edge.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        setActionBarColor(indicatorColor);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        // The list order sets page order: index 0 is the code page and index 1 the password page,
        // matching the titles added above.
        AddAccountVerFragment addAccountVerFragment = new AddAccountVerFragment();
        AddAccountPasswordFragment addAccountPasswordFragment = new AddAccountPasswordFragment();
        fragments.add(addAccountVerFragment);
        fragments.add(addAccountPasswordFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for chooseAreaRequestCode are passed on, and only to the visible fragment, after
        // checking that the index is in range.
        if (requestCode == ApiEndpoints.chooseAreaRequestCode && fragments != null && fragments.size() > currentPage) {
            fragments.get(currentPage).onActivityResult(requestCode, resultCode, data);
            return;
        }
    }

    /**
     * Only the exit button is registered with this listener, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_exit) {
            finish();
        }
    }

    /**
     * Overrides the base callback with an empty body; nothing in this class queues tasks.
     */
    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account_phone);
        init();
    }

    /**
     * Each scroll, selection and state change is forwarded so the tab strip follows swipes.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        magicIndicator.onPageScrolled(i, v, i1);
    }

    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        magicIndicator.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        magicIndicator.onPageScrollStateChanged(i);
    }

    /**
     * An inner class so getItem can read the outer fragments list. Its titles field is the
     * activity's own list, so getCount is 2 after init.
     */
    public class AddAccountPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles = new ArrayList<String>();

        public AddAccountPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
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


}

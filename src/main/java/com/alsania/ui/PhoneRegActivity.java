/*
 * Hosts a two-page login screen: a code-login page and a password-login page inside a ViewPager
 * with a MagicIndicator tab strip. The titles list feeds both the navigator adapter and
 * TitlesPagerAdapter, and the fragments list supplies the pages, so both lists must stay in the
 * same order. Page changes are forwarded to the indicator and stored in currentPage, which
 * onActivityResult uses to route area-choice results to the visible fragment. applyActionBarColor
 * keeps a layered colour drawable and fades from the previous one on later calls.
 */
package com.alsania.ui;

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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.ui.fragments.PhoneRegFragment;
import com.alsania.ui.fragments.PhoneRegPassWordFragment;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.ThemeColors;
import com.alsania.view.GradientLinePageIndicator;
import com.alsania.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class PhoneRegActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private ImageView closeButton;
    private MagicIndicator magicIndicator;
    private TitlesPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PhoneRegFragment phoneRegFragment;
    private PhoneRegPassWordFragment passwordRegFragment;
    /**
     * Index of the page last selected. It is 0 until onPageSelected fires, which matches the
     * initial setCurrentItem(0).
     */
    private int currentPage;
    /**
     * Optional extra. When it is present, both fragments are built with it.
     */
    private String accountLoginType;

    /**
     * Must run after titles are filled and magicIndicator is found, because getCount and
     * getTitleView read titles.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields no tabs instead of an exception.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePageIndicator indicator = new GradientLinePageIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                // The 2 dp offset and the 25 dp line width are converted to pixels for this
                // display.
                indicator.setYOffset(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 25.0));
                indicator.setColors(context.getResources().getColor(R.color.agreement_text_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(titles.get(index));
                scaleTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                scaleTransitionPagerTitleView.setTextSize(20);
                scaleTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));

                // Tapping a title only moves the pager. The indicator then follows through the
                // page-change callbacks below.
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return scaleTransitionPagerTitleView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        commonNavigator.setIndicatorOnTop(false);
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Replaced in init by ThemeColors.mainColor, then stored again by applyActionBarColor.
     */
    private int indicatorColor = Color.RED;
    private ArrayList<String> titles = new ArrayList<String>();
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void applyActionBarColor(int color){
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // 若是 2.3 非3.0或以上，则获取不到渐变动画
            ColorDrawable layer1 = new ColorDrawable(color);
            ColorDrawable layer2 = new ColorDrawable(R.drawable.actionbar_bottom);
            Drawable[] layers = {layer1, layer2};
            LayerDrawable backgroundColor = new LayerDrawable(layers);

            if (background == null) {
                if (android.os.Build.VERSION.SDK_INT < 17) {
                    backgroundColor.setCallback(drawableCallback);
                }
            }
            else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[] {background, backgroundColor });
                if (android.os.Build.VERSION.SDK_INT < 17) {
                    td.setCallback(drawableCallback);
                }
                td.startTransition(200);
            }
            background = backgroundColor;
        }
        indicatorColor = color;
    }
    /**
     * Previous layered drawable, used as the starting frame of the next transition.
     */
    private Drawable background = null;
    /**
     * Created during construction, so it posts to the activity's main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Routes drawable animation frames to handler. postAtTime takes the same uptime-based "when"
     * that Drawable.Callback supplies.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @SuppressLint("NewApi")
        @Override
        public void invalidateDrawable(Drawable who) {
        }
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }

    };
    @Override
   	public void init() {
        titles.add("验证码登录");
        titles.add("密码登录");

        closeButton = (ImageView) this.findViewById(R.id.iv_exit);
        closeButton.setOnClickListener(this);
        magicIndicator = (MagicIndicator) findViewById(R.id.phone_reg_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initIndicator();

        Intent intent = getIntent();
        accountLoginType = intent.getStringExtra("accountLoginType");
        indicatorColor = ThemeColors.mainColor;
        pagerAdapter = new TitlesPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        // A 0 dp margin converts to 0 px, so the pages sit edge to edge.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        applyActionBarColor(indicatorColor);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        //增加fragment
        if (TextUtils.isEmpty(accountLoginType)) {
            phoneRegFragment = new PhoneRegFragment();
            passwordRegFragment = new PhoneRegPassWordFragment();
        } else {
            phoneRegFragment = new PhoneRegFragment(accountLoginType);
            passwordRegFragment = new PhoneRegPassWordFragment(accountLoginType);
        }
        fragments.add(phoneRegFragment);
        fragments.add(passwordRegFragment);

    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.phone_reg_activity_layout_copy);
        // Applies a transparent status bar with top margin and dark status-bar icons before the
        // views are wired.
        StatusBarUtils.setTransparentMarginTop(this, null);
        StatusBarUtils.setLightStatusBar(this);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only chooseAreaRequestCode results are forwarded, and only to the page currently shown; the size
        // check avoids an index past the list.
        if(requestCode == ApiEndpoints.chooseAreaRequestCode && fragments != null && fragments.size() > currentPage){
            fragments.get(currentPage).onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
	public void refresh(Object... params) {
    }

    /**
     * Only the close icon is registered with this listener, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_exit:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator has no ViewPager binding of its own, so each pager callback is forwarded
        // to it by hand.
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Kept so onActivityResult can reach the fragment that is currently shown.
        currentPage = position;
        magicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
    }

    /**
     * A non-static inner class, so getItem reads the activity's fragments list directly. The
     * titles it receives is the same list object as the activity's titles.
     */
    public class TitlesPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<String>();

        public TitlesPagerAdapter(FragmentManager fm, ArrayList<String> titlesList) {
            super(fm);
            this.titles = titlesList;
        }


        @Override
        public int getCount() {
            // The page count comes from titles, so fragments must hold at least as many entries or
            // getItem will index past its end.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }


}

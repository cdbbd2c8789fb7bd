/*
 * Shows the user's wealth and star levels as two swipeable tabs. onCreate sets up the status bar,
 * reads two WealthInfo extras and calls init. init builds the tab titles, gives them and both
 * infos to the pager adapter, and initIndicator wires a CommonNavigator into the MagicIndicator.
 * The activity also listens to the ViewPager and forwards its scroll events to the indicator so
 * the highlight follows swipes, while tapping a title moves the pager.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.adapter.UserLevelPagerAdapter;
import com.alsania.domain.WealthInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.GradientLinePageIndicator;
import com.alsania.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class UserLevelActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private ImageView backButton;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * One list drives both the navigator's count and titles and the pager adapter, so the order of
     * the entries is the tab order.
     */
    private ArrayList<String> titles;
    private UserLevelPagerAdapter adapter;
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Both are read from intent extras in onCreate and must be set before init, which passes them
     * to the adapter.
     */
    private WealthInfo wealthInfo;
    private WealthInfo starInfo;

    /**
     * 设置指示器
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null; init fills titles before initIndicator, so here
                // it yields 2.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePageIndicator indicator = new GradientLinePageIndicator(context);
                // Line style: mode 2, rounded by the magic_indicator_height dimen, offset 5dp,
                // width 25dp.
                indicator.setMode(2);
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                indicator.setYOffset(UIUtil.dip2px(context, 5));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setColors(context.getResources().getColor(R.color.agreement_text_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // position indexes titles directly, which holds because getCount reports
                // titles.size().
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving the pager sends onPageSelected back through this activity, and
                        // that updates the indicator.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        };
        // Adjust mode spreads the two titles across the navigator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        // Needs indicator to be bound already, which is why init looks up the views before calling
        // this method.
        indicator.setNavigator(commonNavigator);
    }

    @Override
    public void init() {
        titles = new ArrayList<>();
        titles.add("财富等级");
        titles.add("明星等级");
        backButton = (ImageView) findViewById(R.id.iv_user_level_back);
        indicator = (MagicIndicator) findViewById(R.id.user_level_indicator);
        viewPager = (ViewPager) findViewById(R.id.user_level_viewpager);
        backButton.setOnClickListener(this);
        // The adapter gets the titles and both infos read in onCreate.
        adapter = new UserLevelPagerAdapter(getSupportFragmentManager(), titles, wealthInfo, starInfo);
        viewPager.setAdapter(adapter);
        initIndicator();
        // The listener is added after the adapter and navigator exist, so the forwarded events
        // reach a set-up indicator.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_level_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this, null);
        setContentView(R.layout.activity_user_level);
        StatusBarUtils.setStatusBarColor(this, this.findViewById(R.id.status_bar), R.color.WhiteColor, true);
        // The launching intent must carry both "wealthInfo" and "starInfo" extras as serialized
        // WealthInfo objects.
        wealthInfo = (WealthInfo) this.getIntent().getExtras().getSerializable("wealthInfo");
        starInfo = (WealthInfo) this.getIntent().getExtras().getSerializable("starInfo");
        init();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // These three forwards keep the indicator's position and selection in step with swipes.
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }
}

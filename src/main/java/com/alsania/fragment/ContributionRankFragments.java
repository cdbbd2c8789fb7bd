/*
 * Shows contribution rankings in up to four tabs (day, week, month, total), leaving out any tab
 * whose code appears in the comma-separated hiddenRank argument. onCreate reads the arguments and
 * builds hiddenRankMap before super.onCreate. initView then fills the parallel rankKeys and
 * tabTitles lists, sizes the tab strip and attaches a pager adapter that creates one
 * ContributeSingleFragment per key, passing rankId and rankType through. The indicator is tinted
 * with the theme's main color, and a Handler serves as the scheduling target for drawable
 * callbacks until onDestroy clears it.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.show.fragment.ContributeSingleFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.ThemeColors;
import com.u.utils.DisplayUtils;
import com.alsania.view.PagerSlidingContributionStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class ContributionRankFragments extends BaseFragment{
    private int rankId;//榜单id
    private int rankType;
    private Context context;
    private BaseActivity hostActivity;
    private String hiddenRanks;
    /**
     * Used as a set of hidden codes, with null values; it stays null when hiddenRank is empty, and
     * initView treats null as "nothing hidden".
     */
    private HashMap<String,String> hiddenRankMap;
    private PagerSlidingContributionStrip tabStrip;
    private ViewPager viewPager;
    private ContributionPagerAdapter pagerAdapter;
    /**
     * rankKeys and tabTitles are parallel: index i of each describes the same tab and the same
     * pager position.
     */
    private ArrayList<String> rankKeys = new ArrayList<String>();//type集合
    private ArrayList<String> tabTitles = new ArrayList<String>();//标题集合

    private Drawable indicatorDrawable = null;
    /**
     * Default only; initView replaces it with the theme's main color before first use.
     */
    private int indicatorColor = Color.RED;

    /**
     * Checks the field rather than itself, so once onDestroy sets it to null any late message is
     * dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            switch (msg.what) {
            }
        }
    };

    @SuppressLint("NewApi")
    private void applyIndicatorColor(int color) {
        tabStrip.setIndicatorColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable d1 = new ColorDrawable(color);
            ColorDrawable d2 = new ColorDrawable(R.drawable.actionbar_bottom);
            LayerDrawable layer = new LayerDrawable(new Drawable[]{d1, d2});
            if (indicatorDrawable == null) {
                if (Build.VERSION.SDK_INT < 17) {
                    layer.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{indicatorDrawable, layer});
                if (Build.VERSION.SDK_INT < 17) {
                    td.setCallback(drawableCallback);
                }
                td.startTransition(200);
            }
            indicatorDrawable = layer;
        }
        indicatorColor = color;
    }

    /**
     * Routes drawable animation scheduling onto handler; invalidation is ignored.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        @SuppressLint("NewApi")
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

    /**
     * The keys "id", "hiddenRank" and "type" must match the ones onCreate reads back.
     */
    public static ContributionRankFragments newInstance(int id, String hiddenRank, int type) {
        ContributionRankFragments fragment = new ContributionRankFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("hiddenRank", hiddenRank);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        tabStrip = (PagerSlidingContributionStrip) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pagers);

        indicatorColor= ThemeColors.mainColor;
        rankKeys.clear();
        // The codes checked are "0" for day, "1" for week, "2" for month and "4" for total; any
        // other code hides nothing. For example, hiddenRank "1,4" leaves day and month.
        if(hiddenRankMap == null || !hiddenRankMap.containsKey("0")){
            rankKeys.add("day");
            tabTitles.add("日榜");
        }

        if(hiddenRankMap == null || !hiddenRankMap.containsKey("1")) {
            rankKeys.add("week");
            tabTitles.add("周榜");
        }

        if(hiddenRankMap == null || !hiddenRankMap.containsKey("2")) {
            rankKeys.add("month");
            tabTitles.add("月榜");
        }

        if(hiddenRankMap == null || !hiddenRankMap.containsKey("4")) {
            rankKeys.add("total");
            tabTitles.add("总榜");
        }

        // Each tab gets an equal share of the screen width, for example 1080 px across 4 tabs
        // gives 270 px; when every tab is hidden the sizing is skipped, which avoids dividing by
        // zero.
        if (tabTitles != null && tabTitles.size() > 0) {
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            tabStrip.setTabWidth(width / tabTitles.size());
        }

        tabStrip.setTextSize(DisplayUtils.dp2px(14));
        tabStrip.setIndicatorWidth(DisplayUtils.dp2px(60));

        pagerAdapter = new ContributionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // A 4 dp gap between pages, converted to pixels for the current display density.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // Called after the adapter is set so the strip can read the page count and titles from it.
        tabStrip.setViewPager(viewPager);

        applyIndicatorColor(indicatorColor);

        tabStrip.setCurrentPosition(0);
    }

    @Override
    protected View createContentView() {
        // Inflates with the application context stored in onCreate and no parent, so onCreate must
        // have run first.
        return LayoutInflater.from(context).inflate(R.layout.contribtion_notifications, null);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are parsed before super.onCreate so hiddenRankMap is ready before any view
        // setup that depends on it.
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        Bundle bundle = getArguments();
        rankId = bundle.getInt("id");
        rankType = bundle.getInt("type");
        hiddenRanks = bundle.getString("hiddenRank");
        if(!TextUtils.isEmpty(hiddenRanks)){
            // Entries are not trimmed, so "1, 4" stores " 4", which matches no code.
            String [] ranks = hiddenRanks.split(",");
            if(ranks!= null && ranks.length>0){
                hiddenRankMap = new HashMap<String, String>();
                for(int i=0;i<ranks.length;i++){
                    hiddenRankMap.put(ranks[i],null);
                }
            }

        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes handleMessage return early for any message still queued.
        handler = null;
        super.onDestroy();
    }

    /**
     * The page count follows tabTitles, and getItem looks up the key for the same index in
     * rankKeys.
     */
    public class ContributionPagerAdapter extends FragmentPagerAdapter {

        public ContributionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built per position; FragmentPagerAdapter calls getItem only when
            // it holds no fragment for that position.
            return ContributeSingleFragment.newInstance(rankKeys.get(position),rankId, rankType);
        }
    }
}

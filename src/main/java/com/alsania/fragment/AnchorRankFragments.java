/*
 * Hosts one tab per ranking sub-board, each page an AnchorListFragment built from the shared
 * category and that board's subcategory. newInstance stores the category and the sub-board list in
 * the arguments. onCreate reads them back before super.onCreate, and initView builds the pager
 * only when the list is non-empty. Selecting a page sends a tracking event that names the category
 * and the selected subcategory.
 */
package com.alsania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.show.fragment.AnchorListFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

public class AnchorRankFragments extends BaseFragment {


    private RankPagerAdapter pagerAdapter;

    private ViewPager pager;
    private RankingListSubTab tabStrip;

    private BaseActivity activity;
    private Context context;

    private ArrayList<RankingListSubBoard> subBoards;

    /**
     * Stays -1 until onCreate reads the argument.
     */
    private int category = -1;

    /**
     * Both values go into the arguments bundle so they are available again when the fragment is
     * re-created. The list is stored with putSerializable, so its elements must be Serializable.
     */
    public static AnchorRankFragments newInstance(int category, ArrayList<RankingListSubBoard> subBoards) {
        AnchorRankFragments fragments = new AnchorRankFragments();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putSerializable("subBoards", subBoards);
        fragments.setArguments(args);
        return fragments;
    }

    /**
     * The child fragment manager ties the page fragments to this fragment. The tab strip is linked
     * only after the adapter is set.
     */
    private void setupPager() {
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new RankPageChangeListener());
        tabStrip.setUpPager(pager);
    }

    public class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Count and titles read subBoards directly; initView creates the adapter only when that
         * list is non-null and non-empty.
         */
        @Override
        public int getCount() {
            return subBoards.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getCategory_name();
        }

        @Override
        public Fragment getItem(int position) {
            return AnchorListFragment.newInstance(category, subBoards.get(position).getSubcategory());
        }
    }

    private class RankPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Fires on each page change and records the selected page's subcategory together with the
         * category passed in.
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
            builder.addParam("subtype", subBoards.get(arg0).getSubcategory());
            tracker.track(builder.build());
        }
    }


    @Override
    protected void initView() {

        tabStrip = (RankingListSubTab) findViewById(R.id.tab);
        pager = (ViewPager) findViewById(R.id.pagers);
        // Without sub-boards the pager gets no adapter and the tab strip is left unlinked.
        if (subBoards != null && subBoards.size() > 0) {
            setupPager();
        }

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected View createContentView() {
        // Uses the application context captured in onCreate.
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.follow_notifications, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        Bundle bundle = getArguments();
        // Read before super.onCreate so the fields are set before any base-class setup runs;
        // getInt gives 0 if the key is absent.
        category = bundle.getInt("category");
        subBoards = (ArrayList<RankingListSubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

}

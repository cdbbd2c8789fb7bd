/*
 * Hosts one ranking category as tabbed pages. newInstance stores the category id and the list of
 * sub boards in the fragment arguments, and onCreate reads them back. initView binds the tab strip
 * and ViewPager and builds the pager only when at least one sub board exists. Each page is a
 * UserRankListFragment for the category and that page's subcategory, and every page selection
 * sends a tracking click event carrying both ids.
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
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

public class StarRankFragments extends BaseFragment {
	private Context context;
	private BaseActivity activity;
	private RankingListSubTab tabs;
	private ViewPager pager;
	private ArrayList<RankingListSubBoard> subBoards;
	private RankPagerAdapter pagerAdapter;
	/**
	 * Stays -1 until onCreate reads the category from the arguments.
	 */
	private int category=-1;
	
	/**
	 * The sub board list is stored as a Serializable in the arguments bundle, so the category and
	 * boards come back when the framework recreates the fragment.
	 */
	public static StarRankFragments newInstance(int categoty,ArrayList<RankingListSubBoard> subBoards){
		StarRankFragments fragments =new StarRankFragments();
		Bundle bundle=new Bundle();
		bundle.putInt("category", categoty);
		bundle.putSerializable("subBoards", subBoards);
		fragments.setArguments(bundle);
		return fragments;
	}
	
	/**
	 * A child fragment manager is used because the pages are nested inside this fragment. The tab
	 * strip is bound only after the adapter is set, so it can read page titles.
	 */
	private void setupPager() {
		pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new RankPageChangeListener());
		tabs.setUpPager(pager);
	}
	
	/**
	 * Page count and titles come straight from subBoards, so page i always matches board i.
	 */
	public class RankPagerAdapter extends FragmentPagerAdapter{

		public RankPagerAdapter(FragmentManager fm) {
			super(fm);
		}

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
			// Each page gets the shared category id and the subcategory of the board at the same
			// position; FragmentPagerAdapter calls getItem only when it has no fragment for that
			// position yet.
			return UserRankListFragment.newInstance(category, subBoards.get(position).getSubcategory());
		}
	}
	
	private class RankPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Sends a Ranking/RankingList click event with the category as rankTypeId and the
			// selected board's subcategory as subtype.
			Tracker instance = Tracker.getInstance();
			TrackEventBuilder build = TrackEventBuilder.create();
			build.withCategory("Ranking");
			build.withPage("RankingList");
			build.withAction("ComboboxItem");
			build.withEventType(EventType.Click);
			build.addParam("rankTypeId", category);
			build.addParam("subtype", subBoards.get(position).getSubcategory());
			instance.track(build.build());
		}
		
	}

	@Override
	protected void initView() {
		tabs = (RankingListSubTab)findViewById(R.id.tab);
		pager = (ViewPager) findViewById(R.id.pagers);
		// With no sub boards the pager gets no adapter and the tabs stay unbound.
		if (subBoards != null && subBoards.size() > 0) {
			setupPager();
		}
	}

	@Override
	protected View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.follow_notifications, null);
	}

	@Override
	public void onDataLoaded() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate reads getArguments without a null check, so the fragment must be created
		// through newInstance.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		Bundle bundle = getArguments();
		category = bundle.getInt("category");
		subBoards=(ArrayList<RankingListSubBoard>) bundle.getSerializable("subBoards");
		super.onCreate(savedInstanceState);
	}

}

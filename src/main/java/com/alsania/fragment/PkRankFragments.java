/*
 * Hosts the sub-boards of one PK ranking category as swipeable pages, each a PkRankListFragment
 * for the same category and one sub-category, with a tab strip above. The category and sub-board
 * list arrive in the arguments bundle and are read in onCreate. initView then builds the pager
 * only when that list is non-empty.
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

import com.rendalio.ui.R;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.show.fragment.PkRankListFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

/**
 * PK榜分类下的子分类fragment
 */
public class PkRankFragments extends BaseFragment {

	private BaseActivity activity;
	private Context context;

	private ArrayList<RankingListSubBoard> subBoards;
	private int category = -1;

	private RankingListSubTab tabs;
	private ViewPager pager;
	private PkRankPagerAdapter pagerAdapter;

	@Override
	protected View createContentView() {
		return LayoutInflater.from(context).inflate(R.layout.follow_notifications, null);
	}

	public static PkRankFragments newInstance(int category, ArrayList<RankingListSubBoard> subBoards) {
		PkRankFragments fragment = new PkRankFragments();

		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putSerializable("subBoards", subBoards);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are filled before super.onCreate, and createContentView needs the context
		// set here.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		Bundle arguments = getArguments();
		category = arguments.getInt("category");
		// newInstance stores this list with putSerializable, so it must stay an ArrayList of
		// serializable boards.
		subBoards = (ArrayList<RankingListSubBoard>) arguments.getSerializable("subBoards");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tabs = (RankingListSubTab) findViewById(R.id.tab);
		pager = (ViewPager) findViewById(R.id.pagers);

		if (subBoards != null && subBoards.size() > 0) {
			setupPager();
		}
	}

	private void setupPager() {
		// The child fragment manager ties the page fragments to this fragment instead of to the
		// activity.
		pagerAdapter = new PkRankPagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabs.setUpPager(pager);
	}

	public class PkRankPagerAdapter extends FragmentPagerAdapter {

		public PkRankPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reads the outer subBoards field, which initView has checked to be non-null and
			// non-empty before this adapter is created.
			return subBoards.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return subBoards.get(position).getCategory_name();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			fragment = PkRankListFragment.newInstance(category, subBoards.get(position).getSubcategory());
			return fragment;
		}
	}

	@Override
	public void onDataLoaded() {

	}
}

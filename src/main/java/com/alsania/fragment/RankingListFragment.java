/*
 * Shows the top-level ranking boards as tabbed pages. initView starts a GET for the board
 * definitions. When the callback returns a successful map, its boards list is stored and bound to
 * a ViewPager whose adapter picks a fragment type for each board by style_type. The loading flag
 * keeps a second request from starting while one is in flight. A back button is wired only when
 * the host activity is not HomeActivity.
 */
package com.alsania.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.GetBoardParser;
import com.alsania.domain.RankingListBoard;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.net.ApiEndpoints;
import com.alsania.ui.HomeActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.RankingListTab;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingListFragment extends BaseFragment {
	private RankingListTab tabLayout;
	private ViewPager viewPager;
	private RankingPagerAdapter pagerAdapter;

	private ArrayList<RankingListBoard> boards;

	private ImmersiveStatusBar statusBar;

	/**
	 * True from the moment a board request is sent until its callback runs; requestBoards does
	 * nothing while it is set.
	 */
	private boolean loading;

	private void requestBoards() {
		if(!loading) {
			loading = true;
			RequestParams params = new RequestParams();
			// The endpoint path is resolved with argument 1 before the GET; GetBoardParser turns
			// the response into the map that onBoardsResult handles.
			String path = BaseHttpRequest.resolveUrl(ApiEndpoints.rankDefPath, 1);
			GetBoardParser parser = new GetBoardParser();
			BaseHttpRequest request = new BaseHttpRequest(path, params, parser, getTaskActivity());
			request.sendGet(new RequestCallback() {

				@Override
				public void onRequestFinish(BaseHttpRequest request, Object data) {
					// Cleared here and again in onBoardsResult.
					loading = false;
					@SuppressWarnings("unchecked")
					HashMap<Object, Object> returnMap = (HashMap<Object, Object>) data;
					onBoardsResult(returnMap);
				}
			});
		}
	}

	private void onBoardsResult(HashMap<Object, Object> returnMap) {

		loading = false;
		if (returnMap != null) {
			int status_code = (Integer) returnMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) returnMap.get(ApiEndpoints.messageKey);
			// Only a success code replaces boards and rebuilds the pager; any other code shows the
			// server message and keeps the current pages.
			if (status_code == ApiEndpoints.successCode) {
				boards = (ArrayList<RankingListBoard>) returnMap.get("boards");
				bindPager();
			} else {
				Utils.showToastMessage(getActivity(), message);
			}
		}

		// Runs after every response, including a null map or a failure code.
		Utils.checkAppVerification(getActivity());
	}

	@Override
	protected void initView() {
		tabLayout = (RankingListTab) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);

		requestBoards();
		
		statusBar=(ImmersiveStatusBar)findViewById(R.id.status_bar);
		View left = findViewById(R.id.btn_nav_left);
		// the back button is hidden when embedded in the home screen
		if (getActivity() instanceof HomeActivity) {
			left.setVisibility(View.GONE);
		} else {
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		applyStatusBarColor();
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.layout_ranking_list_fragment, null);
	}

	public void bindPager() {
		// Each call builds a fresh adapter over the current boards list, so a repeated response
		// replaces all pages and tabs.
		pagerAdapter = new RankingPagerAdapter(getChildFragmentManager(), boards);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager,boards);
	}

	public class RankingPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the list passed at construction; a later reassignment of the outer boards field
		 * does not change this adapter.
		 */
		private ArrayList<RankingListBoard> boards;

		public RankingPagerAdapter(FragmentManager fm, ArrayList<RankingListBoard> boards) {
			super(fm);
			this.boards = boards;
		}

		@Override
		public int getCount() {
			return boards.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return boards.get(position).getCategory_name();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			RankingListBoard board = boards.get(position);
			int style_type = board.getStyle_type();
			int category = board.getCategory();
			ArrayList<RankingListSubBoard> subBoards = board.getSubBoards();
			// Types 1, 2 and 4 get the board's category with its sub-boards; type 3 gets an
			// ArmyFragment built from true and the category alone.
			switch (style_type) {
			case 1:
				fragment = AnchorRankFragments.newInstance(category, subBoards);
				break;
			case 2:
				fragment = StarRankFragments.newInstance(category, subBoards);
				break;
			case 3:
				fragment = ArmyFragment.newInstance(true, category);
				break;
			case 4:
				fragment = PkRankFragments.newInstance(category, subBoards);
				break;
			default:
				// An unknown style_type shows an empty page; new board types need a case here.
				fragment = new Fragment();
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onDataLoaded() {

	}
	
	public void applyStatusBarColor(){
		// The null check lets this be called before initView has found the status bar view.
		if (statusBar != null)
			StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.ranking_list_tab_refresh_color, true);
	}
}

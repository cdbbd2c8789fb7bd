/*
 * Shows a paged list of dancer partners for the user passed as fuid, under a header that compares
 * that user with the logged-in one. The nav-bar right button lets the viewer invite or cancel a
 * partnership. Pages come from request 10120, keyed by startIndex and pageSize, and partnership
 * changes go through request 10118. Both answers land in refresh, which clears the shared loading
 * flag. A pull-to-refresh or a successful 10118 resets paging to 0, and refreshQueued holds a pull
 * that arrives mid-load until the stale page answer is dropped.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.adapter.DancerPartnerAdapter;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllDancerPartnerActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Sent as recordnum. A page shorter than this marks the end of the list.
	 */
	private int pageSize = 20;
	private boolean hasMore = true;
	private List<DancerPartner> partners = new ArrayList<DancerPartner>();
	private PullToRefreshView refreshView;
	/**
	 * Offset of the next page. It grows by the size of each page received and is reset to 0 by
	 * onHeaderRefresh.
	 */
	private int startIndex;
	private View headerView;
	private ImageView meAvatarView;
	private ImageView youAvatarView;
	private TextView dpIntimateView;
	private TextView dpStatusView;
	private ImageView relationIcon;
	private Button inviteButton;
	private ListView memberListView;
	private DancerPartnerAdapter partnerAdapter;
	private int scrollState;
	private View footerView;
	private LoadingMoreView footerLoader;
	private ImageLoader imageLoader;
	/**
	 * loadMore and requestFriendAction set this and only refresh clears it, so at most one of the
	 * two requests is outstanding at a time.
	 */
	private boolean loading;
	/**
	 * Set when a pull-to-refresh finds a request in flight; refresh then discards the next 10120
	 * answer and starts over from index 0.
	 */
	private boolean refreshQueued;
	private int fuid;
	private int isMyself;
	private int followRelationStatus;
	private int dpRelationStatus;
	private String avatarUrl;
	private String intimate;
	private String categoryDesc;
	private LoginResultInfo loginInfo;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				// Status 0 sends an invite (type 1) only when the follow status is 2 or 3;
				// otherwise the user is told to follow first. Status 2 asks for confirmation
				// before cancelling (type 2). Status 1 and any other value do nothing.
				if (dpRelationStatus == 0) {
					if (followRelationStatus == 2
							|| followRelationStatus == 3) {
						requestFriendAction(1);
					} else {
						Utils.showToastRes(getApplicationContext(),
								R.string.please_follow_frist);
					}
				} else if (dpRelationStatus == 2) {
					showCancelDialog();
				}
				break;
			case R.id.iv_avatar_me:
				Intent meIntent = new Intent(getApplicationContext(),
						CardActivity.class);
				meIntent.putExtra("id", loginInfo.getUserId());
				startActivity(meIntent);
				break;
			case R.id.iv_avatar_you:
				Intent youIntent = new Intent(getApplicationContext(),
						CardActivity.class);
				youIntent.putExtra("id", fuid);
				startActivity(youIntent);
				break;
			}
		}
	};

	private void requestFriendAction(int type) {
		// This call is ignored while another request is in flight. Its answer arrives in refresh
		// as id 10118.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("fuid", fuid);
			map.put("type", type);
			RequestTask2 task = new RequestTask2(
					10118, map);
			addTask(task, getApplicationContext());
			Utils.showDefaultProgressDialog(this);
		}
	}

	private void updateHeader() {
		// This runs before startIndex is advanced, so the header is rebuilt only for a page loaded
		// from 0. When the listed user is the viewer (is_myself 1), the header is removed from the
		// list instead.
		if (startIndex == 0) {
			if (isMyself == 1) {
				memberListView.removeHeaderView(headerView);
			} else {
				headerView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(loginInfo.getAvatar(), meAvatarView);
				imageLoader.displayImage(avatarUrl, youAvatarView);
				meAvatarView.setOnClickListener(clickListener);
				youAvatarView.setOnClickListener(clickListener);
				if (dpRelationStatus == 0) {
					relationIcon
							.setBackgroundResource(R.drawable.friend_dp_norelation_status);
					dpStatusView.setText(categoryDesc);
					dpIntimateView.setText(getString(R.string.intimacy)
							+ intimate);
					inviteButton.setText(R.string.invite_dp);
					inviteButton.setVisibility(View.VISIBLE);
				} else if (dpRelationStatus == 1) {
					relationIcon
							.setBackgroundResource(R.drawable.friend_dp_waiting_status);
					dpStatusView.setText(categoryDesc);
					dpIntimateView.setText(getString(R.string.intimacy)
							+ intimate);
					// While a partnership is pending (status 1), the nav-bar button is hidden, so
					// no action can be sent.
					inviteButton.setVisibility(View.GONE);
				} else if (dpRelationStatus == 2) {
					relationIcon
							.setBackgroundResource(R.drawable.friend_dp_isdp_status);
					dpStatusView.setText(categoryDesc);
					dpIntimateView.setText(getString(R.string.intimacy)
							+ intimate);
					inviteButton.setText(R.string.dp_cancle);
					inviteButton.setVisibility(View.VISIBLE);
				}
				inviteButton.setOnClickListener(clickListener);
			}
		}
		// refresh changes the partners list in place after this call, and onDataLoaded then
		// notifies the adapter.
		partnerAdapter.setPartners(partners);
	}

	private void loadMore() {
		if (!loading && hasMore) {
			loading = true;
			// Footer state 0 is used while loading the first page and 1 for later pages.
			// onDataLoaded sets 0 or 2 once the answer is in.
			if (startIndex == 0) {
				footerLoader.setFooterState(0);
			} else {
				footerLoader.setFooterState(1);
			}
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("fuid", fuid);
			map.put("type", 2);
			map.put("startindex", startIndex);
			map.put("recordnum", pageSize);
			RequestTask2 task = new RequestTask2(
					10120, map);
			addTask(task, getApplicationContext());
		}
	}

	/**
	 * This runs after every 10120 answer, failures included, so the footer always leaves its
	 * loading state; state 2 marks the end of the list.
	 */
	private void onDataLoaded() {
		if (hasMore) {
			footerLoader.setFooterState(0);
		} else {
			footerLoader.setFooterState(2);
		}
		partnerAdapter.notifyDataSetChanged();
	}

	private void showCancelDialog() {
		String negative = this.getString(R.string.negative);
		String positive = this.getString(R.string.positive);

		BooleanCallback callback = new BooleanCallback() {

			@Override
			public void onResult(boolean result) {
				if (result) {
					requestFriendAction(2);
				}
			}
		};
		// Only a positive answer sends the cancel request; choosing the negative button does
		// nothing.
		Utils.createCustomDialog(this, getString(R.string.prompt),
				getString(R.string.dp_cancle_alert), negative,
				getResources().getColor(R.color.custom_dialog_negative),
				positive, getResources().getColor(R.color.custom_dialog_positive), callback, true);

	}

	@Override
	public void init() {
		Button leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(clickListener);
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(R.string.all_dancing_partner);
		inviteButton = (Button) findViewById(R.id.btn_nav_right);

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		memberListView = (ListView) findViewById(R.id.lv_family_member);
		headerView = View.inflate(getApplicationContext(),
				R.layout.friend_all_dp_list_header, null);
		headerView.setVisibility(View.GONE);
		meAvatarView = (ImageView) headerView.findViewById(R.id.iv_avatar_me);
		youAvatarView = (ImageView) headerView.findViewById(R.id.iv_avatar_you);
		relationIcon = (ImageView) headerView.findViewById(R.id.iv_relation);
		dpStatusView = (TextView) headerView.findViewById(R.id.tv_dp_status);
		dpIntimateView = (TextView) headerView
				.findViewById(R.id.tv_dp_intimate);
		// The header is added, still hidden, before setAdapter so that it sits above the rows.
		// updateHeader later shows or removes it.
		memberListView.addHeaderView(headerView);
		footerLoader = new LoadingMoreView(this);
		footerView = footerLoader.createView();
		memberListView.addFooterView(footerView);
		partnerAdapter = new DancerPartnerAdapter(this, partners);
		memberListView.setAdapter(partnerAdapter);
		memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				AllDancerPartnerActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// This is true when the last adapter position, counting header and footer, is
					// on screen. For example, first 5, 10 visible and 15 in total gives 14 == 14
					// and loads the next page. The non-idle check limits this to active scrolling.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
						loadMore();
					}
				}
			}
		});
		refreshView.startHeaderRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_member);
		fuid = getIntent().getIntExtra("fuid", 0);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		// loginInfo supplies the viewer's avatar for the header and the user id opened by the
		// me-avatar click.
		loginInfo = AppPreferences.loadLoginInfo(getApplicationContext());
		init();
	}

	@Override
	protected void onDestroy() {
		if (partners != null) {
			partners.clear();
			partners = null;
		}
		super.onDestroy();

	}

	@Override
	public void refresh(Object... params) {
		loading = false;
		ServiceRequestManager.unregisterActivity(this);
		// A pull that arrived while this page was loading makes this answer stale. It is dropped
		// without finishing the refresh header, and the first page is requested again.
		if ((Integer) params[0] == 10120 && refreshQueued) {
			refreshQueued = false;
			loadMore();
			return;
		}
		refreshView.finishHeaderRefresh();
		Utils.hideProgressDialog(this);
		int id = (Integer) params[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
		if (result != null) {
			int status = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String desc = (String) result.get(ApiEndpoints.messageKey);
			switch (id) {
			case 10118:
				Utils.showToastMessage(this, desc);
				// On success the list reloads from the start to pick up the new relation status,
				// and a com.alsania.updata broadcast is sent.
				if (status == ApiEndpoints.successCode) {
					refreshView.startHeaderRefresh();
					Intent intent = new Intent("com.alsania.updata");
					sendBroadcast(intent);
				}
				break;
			case 10120:
				if (status == 0) {
					avatarUrl = (String) result.get("avatar");
					isMyself = (Integer) result.get("is_myself");
					followRelationStatus = (Integer) result
							.get("follow_relation_status");
					dpRelationStatus = (Integer) result
							.get("dp_relation_status");
					intimate = (String) result.get("intimate");
					categoryDesc = (String) result.get("category_desc");
					List<DancerPartner> members = (List<DancerPartner>) result
							.get("persons");
					updateHeader();
					// Paging example with pageSize 20: a first page of 20 rows sets startIndex to
					// 20 and keeps hasMore. A next page of 7 rows sets it to 27 and ends paging. A
					// null or empty persons list ends paging at once. The list is cleared only
					// when the page starts at 0, so a refresh replaces the earlier rows.
					if (members != null && members.size() > 0) {
						if (startIndex == 0) {
							partners.clear();
						}
						partners.addAll(members);
						startIndex = startIndex + members.size();
						if (members.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToastMessage(getApplicationContext(), desc);
				}
				onDataLoaded();
				break;
			}
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting startIndex and hasMore makes loadMore fetch the first page. If a request is
		// still running, loadMore does nothing, and refreshQueued lets refresh retry once that
		// answer comes back.
		startIndex = 0;
		hasMore = true;
		refreshQueued = loading;
		loadMore();
	}
}

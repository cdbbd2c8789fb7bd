/*
 * Lists the members of the group whose id arrives as the intent extra "jid", loading 20 rows per
 * request by offset. Loading is triggered by pull-to-refresh or by scrolling to the footer. Row
 * buttons, handled by RowClickListener, expand a row, open a member's card or chat, open a reward
 * dialog fetched from the server, kick a member, or change a member's admin role. Member paging
 * and reward loading share the loading flag, so only one of them runs at a time. A successful role
 * change starts a header refresh so the list is rebuilt from offset 0.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.TeamManagerAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import app.chat.ChatManager;
import com.alsania.domain.GetArmyRewardParser;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamManagerParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyRewardDialog;
import com.alsania.view.DialogHelper;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamManagerActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

	private ImmersiveStatusBar statusBar;

	private PullToRefreshView refreshView;

	private ListView listView;

	/**
	 * Offset of the next page: reset to 0 on header refresh and advanced by the number of rows
	 * each page returns.
	 */
	private int startIndex = 0;

	/**
	 * True only when the last page came back with the full 20 rows.
	 */
	private boolean hasMore = false;

	/**
	 * Shared by loadMembers and loadRewards; each is a no-op while the other's request is pending.
	 */
	private boolean loading = false;
	/**
	 * Set when a header refresh arrives while a load is pending, so the pending response is
	 * dropped and the first page is requested again.
	 */
	private boolean refreshQueued = false;

	private LoadingMoreView footer;

	/**
	 * Latest scroll state; onScroll loads more only while this is not idle.
	 */
	private int scrollState;

	private ArrayList<TeamManagerBean> members = new ArrayList<TeamManagerBean>();

	private View footerView;

	private TeamManagerAdapter adapter;

	private TeamPersonBean teamPerson;

	private TextView titleView;
	
	private RowClickListener clickListener;

	private int groupId;

	/**
	 * Role value sent with updateArmyRole and later used to choose the success toast. It is a
	 * field because the kick dialog's callback reads it when the user confirms.
	 */
	private int pendingRole;

	private LoginResultInfo loginInfo;

	/**
	 * Target of the reward dialog; stored before loadRewards so onRewardsLoaded can pass it on.
	 */
	private String targetNickName;

	private int targetUid;

	/**
	 * Sets the footer to state 0 for the first page and 1 for later pages. It then posts the
	 * offset with a page size of 20, and the parsed map goes to onMembersLoaded.
	 */
	private void loadMembers() {
		if (!loading) {
			loading = true;
			if (startIndex == 0) {
				footer.setFooterState(0);
			} else {
				footer.setFooterState(1);
			}
			RequestParams params = new RequestParams();
			params.putInt("armyGroupId", groupId);
			params.putInt("uid", loginInfo.getUserId());
			params.putInt("startindex", startIndex);
			params.putInt("recordnum", 20);
			String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupmemberinfo/getArmyGroupMeberList.do", 1);
			GetTeamManagerParser parser = new GetTeamManagerParser();
			BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
			request.sendMultipartText(new RequestCallback() {

				@Override
				public void onRequestFinish(BaseHttpRequest request, Object result) {
					HashMap<Object, Object> map = (HashMap<Object, Object>) result;
					onMembersLoaded(map);
				}
			});
		}
	}

	/**
	 * Requests the whole reward list (offset 0, count 0) for the group; the result opens the
	 * reward dialog in onRewardsLoaded.
	 */
	private void loadRewards() {
		if (!loading) {
			loading = true;
			RequestParams params = new RequestParams();
			params.putInt("armyGroupId", groupId);
			params.putInt("startindex", 0);
			params.putInt("recordnum", 0);
			String url = BaseHttpRequest.resolveUrl("armyservice11/custarmygroupreward/custarmygrouprewardlist.do", 1);
			GetArmyRewardParser parser = new GetArmyRewardParser();
			BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
			request.sendMultipartText(new RequestCallback() {

				@Override
				public void onRequestFinish(BaseHttpRequest request, Object result) {
					HashMap<Object, Object> map = (HashMap<Object, Object>) result;
					onRewardsLoaded(map);
				}
			});
		}
	}

	/**
	 * If refreshQueued is set, this response belongs to a superseded request. It is ignored, the
	 * first page is requested again, and the header stays in its refreshing state until that
	 * reply.
	 */
	private void onMembersLoaded(HashMap<Object, Object> map) {
		if (refreshQueued) {
			refreshQueued = false;
			loading = false;
			loadMembers();
			return;
		}
		refreshView.finishHeaderRefresh();
		loading = false;
		// A null map only ends the refresh and clears loading; list, offset and footer stay as
		// they were.
		if (map != null) {
			int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String msg = (String) map.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				ArrayList<TeamManagerBean> temp = (ArrayList<TeamManagerBean>) map.get("memberList");
				teamPerson = (TeamPersonBean) map.get("teamperson");
				titleView.setText(teamPerson.getArmyName() + getResources().getString(R.string.family_users));
				// Example: a first page of 20 rows clears the list, sets startIndex to 20 and
				// keeps hasMore true. A next page of 7 rows sets startIndex to 27 and hasMore
				// false, so the footer goes to state 2. An empty page sets hasMore false and
				// leaves startIndex unchanged.
				if (startIndex == 0) {
					members.clear();
				}
				if (temp == null || temp.isEmpty()) {
					hasMore = false;
				} else {
					members.addAll(temp);
					if (temp.size() < 20) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					startIndex += temp.size();
				}
				if (hasMore) {
					footer.setFooterState(0);
				} else {
					footer.setFooterState(2);
				}
				adapter.setData(members, teamPerson);
			} else {
				Utils.showToastMessage(this, msg);
			}
		}
	}

	private void onRoleUpdated(HashMap<Object, Object> map) {
		if (map != null) {
			int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String msg = (String) map.get(ApiEndpoints.messageKey);
			// This compares with literal 0, not ApiEndpoints.successCode as the loaders do.
			// pendingRole picks the toast: 0 demotes, 1 promotes, 3 kicks.
			if (statusCode == 0) {
				if (pendingRole == 0) {
					Utils.showToastMessage(this, getResources().getString(R.string.delete_manaaer_army_succeed));
				} else if (pendingRole == 1) {
					Utils.showToastMessage(this, getResources().getString(R.string.add_manmager_army_succeed));
				} else if (pendingRole == 3) {
					Utils.showToastMessage(this, getResources().getString(R.string.kicker_army_succeed));
				}
				// After a successful kick, promotion or demotion, the list reloads from offset 0
				// so the new roles are shown.
				refreshView.startHeaderRefresh();
			} else {
				Utils.showToastMessage(this, msg);
			}
		}
	}

	protected void onRewardsLoaded(HashMap<Object, Object> map) {
		// loading is cleared before anything else so member paging can resume whatever the
		// outcome.
		loading = false;
		if (map != null) {
			int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String msg = (String) map.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode) {
				ArrayList list = (ArrayList) map.get("rewardlist");
				DialogHelper dialogHelper = new DialogHelper();
				// The dialog is shown at the bottom, full width and content height, with the list,
				// the stored target member, the current user id and the group id.
				dialogHelper.showDialog(this, new ArmyRewardDialog(this, dialogHelper, list, targetNickName, targetUid, loginInfo.getUserId(), groupId).createView(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			} else {
				Utils.showToastMessage(this, msg);
			}
		}
	}

	/**
	 * The target's uid goes as "uids" and the acting user as "disposeUid". This request neither
	 * checks nor sets loading, so it can run while a page load is pending.
	 */
	private void updateArmyRole(int armyRole, int uids, int disposeUid) {
		RequestParams params = new RequestParams();
		params.putInt("uids", uids);
		params.putInt("armyRole", armyRole);
		params.putInt("disposeUid", disposeUid);
		String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupmemberinfo/updatearmygroupmemberarmyrole.do", 1);
		GetBaseParser parser = new GetBaseParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.sendMultipartText(new RequestCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) result;
				onRoleUpdated(map);
			}
		});
	}

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);

		listView = (ListView) findViewById(R.id.lv_store_content);
		footer = new LoadingMoreView(this);
		footerView = footer.createView();
		// The footer must be added before setAdapter; onScroll's last-index test counts this
		// footer as the final item.
		listView.addFooterView(footerView);

		clickListener = new RowClickListener();
		adapter = new TeamManagerAdapter(this, clickListener);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		// init calls loadMembers nowhere itself; the first page is requested when this header
		// refresh reaches onHeaderRefresh.
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_nav_left) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.team_manager_layout);
		loginInfo = UserInfoManager.loadLoginInfo(this);
		// A missing extra yields group id 0.
		groupId = getIntent().getIntExtra("jid", 0);
		getIntent().getStringExtra("name");
		StatusBarUtils.setTransparentMarginTop(this, null);
		init();
		// Runs after init because statusBar is looked up there.
		StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
	}

	@Override
	public void onScroll(AbsListView scroll, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollState != SCROLL_STATE_IDLE) {
			// True when the last visible index equals the last item index, which is the footer.
			// For example, first 10 with 8 visible and a total of 18 gives 17 == 17.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				if (hasMore && !loading) {
					loadMembers();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView scroll, int state) {
		scrollState = state;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// If a load is pending, loadMembers below returns at once because of loading.
		// refreshQueued then makes the pending callback restart from offset 0.
		startIndex = 0;
		refreshQueued = loading;
		loadMembers();
	}

	/**
	 * Intentionally empty here; every request in this activity reports through its own
	 * RequestCallback.
	 */
	@Override
	public void refresh(Object... params) {

	}

	/**
	 * One listener serves every row button, switching on the clicked view's id; the affected
	 * member is taken from the view's tag.
	 */
	class RowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			final TeamManagerBean member;
			switch (id) {
			case R.id.rl_team_manager_id:
				int position = 0;
				// The row position comes from the tag, or from the view id when no tag is set. The
				// clicked row's panel is toggled and every other row's is closed, so at most one
				// is expanded.
				if (v.getTag() == null) {
					position = v.getId();
				} else {
					position = (Integer) v.getTag();
				}
				for (int i = 0; i < members.size(); i++) {
					TeamManagerBean bean = members.get(i);
					if (position == i) {
						if (bean.isShowPower()) {
							bean.setShowPower(false);
						} else {
							bean.setShowPower(true);
						}
					} else {
						bean.setShowPower(false);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.team_home_btn1:
			case R.id.team_home_btn2:
			case R.id.team_home_btn3:// 主页
				member = (TeamManagerBean) v.getTag();
				Intent intent = new Intent(TeamManagerActivity.this, CardActivity.class);
				intent.putExtra("id", member.getUid());
				startActivity(intent);
				break;
			case R.id.team_sendgift_btn1:
			case R.id.team_sendgift_btn4:// 赠送奖励
				member = (TeamManagerBean) v.getTag();
				targetNickName = member.getNickName();
				targetUid = member.getUid();
				loadRewards();
				break;
			case R.id.team_message_btn1:
			case R.id.team_message_btn2:
			case R.id.team_message_btn3:// 发消息
				member = (TeamManagerBean) v.getTag();
				ChatManager.openChat(TeamManagerActivity.this, member.getUid(), member.getAvatar(), member.getNickName(), member.getGender());
				break;
			case R.id.team_kicked_btn1:
			case R.id.team_kicked_btn2: {// 踢出家族
				member = (TeamManagerBean) v.getTag();
				// Only users whose role is 1 or 2 can kick, and only after confirming. pendingRole
				// is set to 3 before the dialog so the callback and toast both use it.
				if (teamPerson.getArmyRole() == 2 || teamPerson.getArmyRole() == 1) {
					pendingRole = 3;
					Utils.createCustomDialog(TeamManagerActivity.this, null, getString(R.string.army_whether_to_kick), getString(R.string.negative),
							R.color.custom_dialog_negative, getString(R.string.army_kick), R.color.custom_dialog_positive, new BooleanCallback() {

								@Override
								public void onResult(boolean value) {
									if (value) {
										updateArmyRole(pendingRole, member.getUid(), loginInfo.getUserId());
									}
								}
							}, true);
				}
				break;
			}
			case R.id.team_undo_btn1: {// 设置||取消家族管理员
				member = (TeamManagerBean) v.getTag();
				// Only role 2 can change admin status, with no confirmation. A role-1 member is
				// sent 0, a role-0 member is sent 1, and any other pairing does nothing.
				if (teamPerson.getArmyRole() == 2 && member.getArmyRole() == 1) {
					pendingRole = 0;
					updateArmyRole(pendingRole, member.getUid(), loginInfo.getUserId());
				} else if (teamPerson.getArmyRole() == 2 && member.getArmyRole() == 0) {
					pendingRole = 1;
					updateArmyRole(pendingRole, member.getUid(), loginInfo.getUserId());
				}
				break;
			}
			default:
				break;
			}
		}

	}
}

/*
 * Shows one team's profile screen: header, badges, announcement, the first member avatars, up to
 * three guarded anchors and a ranking of up to ten contributors, with buttons to join, toggle the
 * badge, manage the team or open related screens. Each onResume starts two loads: team info goes
 * over BaseHttpRequest and its callback feeds bindTeamInfo, while the ranking is queued as a
 * RequestTask2 whose result comes back through the Handler into refresh and then
 * bindContributions. onCreate must load loginInfo and run init before either load, because both
 * read the stored user and the looked-up views. Clicks read teamPerson, anchorMemberList and
 * contributionList, which only the responses fill, so most actions do nothing until a successful
 * load. Join and badge requests finish in handleJoinResult, which reloads both data sets on
 * success.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.entity.NotificationNumber;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.alsania.adapter.TeamMassAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.rendalio.ui.R;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamPersonParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.show.bean.TeamProtectAnchorBean;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.ArmyManageDialog;
import com.alsania.view.DialogHelper;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the ArmyManageDialog listener, so a change made in the manage dialog closes this
 * screen.
 */
public class TeamPersonActivity extends BaseActivity implements View.OnClickListener, ArmyManageDialog.ArmyChangeListener {
	/**
	 * Taken from the "jid" intent extra, 0 when absent, and sent as armyGroupId in both loads, the
	 * manage dialog and the guard-anchor screen.
	 */
	private int armyGroupId;         //战队ID
	private TextView titleText;
	private LinearLayout memberIdLayout;
	private TextView joinOrSignText;
	private TextView nicknameText;           //战队昵称
	/**
	 * Replaced by the server's list on each successful team-info load; only its first five entries
	 * reach the avatar views.
	 */
	private ArrayList<TeamMemberListBean> memberList = new ArrayList<TeamMemberListBean>();
	/**
	 * Replaced in refresh; onClick maps ranking row i to element i, so its order must match the
	 * order used in bindContributions.
	 */
	private ArrayList<TeamContributionBean> contributionList = new ArrayList<TeamContributionBean>();
	private RelativeLayout rightLayout;
	private TextView jidText;                //战队jid
	private TeamPersonBean teamPerson;
	private TextView personNumText;         //成员数量
	private TextView commanderNameText;    //队长名字
	private ImageView redDotView;         //红点提醒
	/**
	 * Set when a ranking task is queued and cleared at the start of refresh, so at most one
	 * ranking task is pending at a time.
	 */
	private boolean requesting;
	private TeamMassAdapter contributionAdapter;
	private ImageView teamIcon;
	private ImageView levelImage;
	private int currentUserId;            //当前登录用户ID
	private TextView honorValueText;
	/**
	 * Stays -1 until a team-info load succeeds, then holds the group id from the response; it is
	 * what TeamManagerActivity receives as "jid".
	 */
	private int teamJid = -1;
	private ArmyBadgeView levelBadgeView;
	private LoginResultInfo loginInfo;
	private ArmyBadgeView groupBadgeView;
	private TextView badgeUseText;
	private RelativeLayout medalUseLayout;
	private ImmersiveStatusBar statusBar;
	/**
	 * The id and view arrays below run in parallel, indexed by rank 0 to 9, so index i in each
	 * refers to the same ranking row.
	 */
	private int[] contributionLayoutIds;
	private int[] contributionLevelIconIds;
	private int[] contributionAvatarIds;
	private int[] contributionNameIds;
	private int[] contributionValueIds;
	private int[] contributionBadgeIds;
	private RelativeLayout[] contributionLayouts;
	private ImageView[] contributionAvatars;
	private ImageView[] contributionLevelIcons;
	private TextView[] contributionNames;
	private TextView[] contributionValues;
	private ArrayList<TeamProtectAnchorBean> anchorMemberList = new ArrayList<TeamProtectAnchorBean>();
	private ImageView member1Avatar, member2Avatar, member3Avatar, member4Avatar, member5Avatar;
	private ImageView announcementUpdateButton;
	private TextView managerNumText;
	private TextView announcementText;
	/**
	 * Runs task results on the main thread: msg.what carries the task key and msg.obj the result
	 * map, which refresh reads as params[0] and params[1]. Any exception from binding is printed
	 * and dropped, so a bad response does not close the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			try {
				refresh(msg.what, msg.obj, msg.arg1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private TextView protectAnchorNumText;
	private TextView protectNameOne, protectNameTwo, protectNameThree;
	private TextView protectContributionOne, protectContributionTwo, protectContributionThree;
	private ImageView protectStatusOne, protectStatusTwo, protectStatusThree;
	private ImageView protectHeadOne, protectHeadTwo, protectHeadThree;
	private RelativeLayout protectLayoutOne, protectLayoutTwo, protectLayoutThree;
	private RelativeLayout protectNumLayout;
	private RelativeLayout memberLayout;
	private ListView memberListView;

	/**
	 * Puts the three guard slots back to the empty state (no status background, the fixed
	 * placeholder name, empty contribution, hidden head) so a shorter new list does not leave
	 * earlier anchors showing in the unused slots.
	 */
	private void resetProtectViews() {
		protectStatusOne.setBackgroundResource(0);
		protectStatusTwo.setBackgroundResource(0);
		protectStatusThree.setBackgroundResource(0);
		protectNameOne.setText("虚位以待");
		protectNameTwo.setText("虚位以待");
		protectNameThree.setText("虚位以待");
		protectContributionOne.setText("");
		protectContributionTwo.setText("");
		protectContributionThree.setText("");
		protectHeadOne.setVisibility(View.INVISIBLE);
		protectHeadTwo.setVisibility(View.INVISIBLE);
		protectHeadThree.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reads teamPerson, so it only works after a team-info load has succeeded; the dialog gets the
	 * role, user id, group id and team name, and this activity as listener.
	 */
	private void showArmyPopup() {
		ArmyManageDialog armyDialog;
		DialogHelper dialogHelper = new DialogHelper();
		armyDialog = new ArmyManageDialog(this, dialogHelper, teamPerson.getArmyRole(),loginInfo.getUserId(), armyGroupId, teamPerson.getArmyName(), this);
		View view = armyDialog.createView();
		// Shown at the bottom, full width and content height, with the 1f and 0 arguments passed
		// through to DialogHelper unchanged.
		dialogHelper.showDialog(this, view, 1f, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
	}

	/**
	 * Queues the ranking request unless one is already pending; the result returns to the Handler,
	 * and refresh both binds it and clears the guard.
	 */
	private void loadContribution() {
		if (!requesting) {
			requesting = true;
			HashMap<Object, Object> addValues = new HashMap<>();
			addValues.put("armyGroupId", armyGroupId);
			// 20021 is the key that refresh switches on; the two must stay the same or the result
			// is ignored.
			RequestTask2 getTeamInfoTask = new RequestTask2(20021, addValues);
			addTask(getTeamInfoTask, this, handler);
		}
	}

	@Override
	public void init() {
		// Kept so onClick can skip opening the room of an anchor who is the logged-in user.
		currentUserId = AppPreferences.loadLoginInfo(this).getUserId();
		armyGroupId = getIntent().getIntExtra("jid", 0);
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_team_person_right);
		rightLayout.setOnClickListener(this);
		redDotView = (ImageView) findViewById(R.id.iv_team_person_red_dot);
		groupBadgeView = findViewById(R.id.layout_team_group_badge);
		levelBadgeView = (ArmyBadgeView) findViewById(R.id.layout_team_person_level);
		medalUseLayout = (RelativeLayout) findViewById(R.id.rl_team_medal_use);
		statusBar = findViewById(R.id.status_bar);
		//巨富榜单RelativeLayout数组
		contributionLayoutIds = new int[]{R.id.rl_team_contribution1, R.id.rl_team_contribution2,
				R.id.rl_team_contribution3, R.id.rl_team_person_rank_topfour, R.id.rl_team_person_rank_topfive,
				R.id.rl_team_person_rank_topsix, R.id.rl_team_person_rank_topseven,
				R.id.rl_team_person_rank_topeight, R.id.rl_team_person_rank_topnine,
				R.id.rl_team_person_rank_topten};
		// Sized from the id array so each view array has exactly the same ten indices as its ids.
		contributionLayouts = new RelativeLayout[contributionLayoutIds.length];
		for (int i = 0; i < contributionLayouts.length; i++) {
			contributionLayouts[i] = (RelativeLayout) findViewById(contributionLayoutIds[i]);
		}
		memberLayout = (RelativeLayout) findViewById(R.id.rl_team_person_member);
		teamIcon = (ImageView) findViewById(R.id.iv_team_person_icon);
		levelImage = (ImageView) findViewById(R.id.iv_level_image);
		//巨富榜单头像数组
		contributionAvatarIds = new int[]{R.id.iv_team_person_rank_one, R.id.iv_team_person_rank_two,
				R.id.iv_team_person_rank_three, R.id.rl_team_person_rank_topfour_icon,
				R.id.rl_team_person_rank_topfive_icon, R.id.rl_team_person_rank_topsix_icon,
				R.id.rl_team_person_rank_topseven_icon, R.id.rl_team_person_rank_topeight_icon,
				R.id.rl_team_person_rank_topnine_icon, R.id.rl_team_person_rank_topten_icon};
		contributionAvatars = new ImageView[contributionAvatarIds.length];
		for (int i = 0; i < contributionAvatars.length; i++) {
			contributionAvatars[i] = (ImageView) findViewById(contributionAvatarIds[i]);
		}
		//巨富榜单等级图标数组
		contributionLevelIconIds = new int[]{-1, -1, -1, R.id.iv_team_person_rank_topfour_levelicon,
				R.id.iv_team_person_rank_topfive_levelicon, R.id.iv_team_person_rank_topsix_levelicon,
				R.id.iv_team_person_rank_topseven_levelicon, R.id.iv_team_person_rank_topeight_levelicon,
				R.id.iv_team_person_rank_topnine_levelicon, R.id.iv_team_person_rank_topten_levelicon};
		contributionLevelIcons = new ImageView[contributionLevelIconIds.length];
		for (int i = 0; i < contributionLevelIcons.length; i++) {
			if (contributionLevelIconIds[i] == -1) {
				contributionLevelIcons[i] = null;
			} else {
				contributionLevelIcons[i] = (ImageView) findViewById(contributionLevelIconIds[i]);
			}
		}
		//巨富榜单名字数组
		contributionNameIds = new int[]{R.id.tv_team_person_rank_name1, R.id.tv_team_person_rank_name2,
				R.id.tv_team_person_rank_name3, R.id.tv_team_person_rank_topfour_name, R.id.tv_team_person_rank_topfive_name,
				R.id.tv_team_person_rank_topsix_name, R.id.tv_team_person_rank_topseven_name,
				R.id.tv_team_person_rank_topeight_name, R.id.tv_team_person_rank_topnine_name,
				R.id.tv_team_person_rank_topten_name};
		contributionNames = new TextView[contributionNameIds.length];
		for (int i = 0; i < contributionNames.length; i++) {
			contributionNames[i] = (TextView) findViewById(contributionNameIds[i]);
		}
		//巨富榜单贡献值数组
		contributionValueIds = new int[]{R.id.tv_team_person_rank_contribution1, R.id.tv_team_person_rank_contribution2,
				R.id.tv_team_person_rank_contribution3, R.id.tv_team_person_rank_topfour_contribution,
				R.id.tv_team_person_rank_topfive_contribution, R.id.tv_team_person_rank_topsix_contribution,
				R.id.tv_team_person_rank_topseven_contribution, R.id.tv_team_person_rank_topeight_contribution,
				R.id.tv_team_person_rank_topnine_contribution, R.id.tv_team_person_rank_topten_contribution};
		contributionValues = new TextView[contributionValueIds.length];
		for (int i = 0; i < contributionValues.length; i++) {
			contributionValues[i] = (TextView) findViewById(contributionValueIds[i]);
		}
		//巨富榜单边框数组
		contributionBadgeIds = new int[]{-1, -1, -1, -1, R.id.iv_team_person_rank_topfive_fg,
				R.id.iv_team_person_rank_topsix_fg, R.id.iv_team_person_rank_topseven_fg,
				R.id.iv_team_person_rank_topeight_fg, R.id.iv_team_person_rank_topnine_fg,
				R.id.iv_team_person_rank_topten_fg};
		// The badge-frame ids assigned just above are not looked up here; bindContributions finds
		// each frame by id when it shows it.
		memberIdLayout = (LinearLayout) findViewById(R.id.ll_member_id);
		member1Avatar = (ImageView) findViewById(R.id.iv_member1);
		member2Avatar = (ImageView) findViewById(R.id.iv_member2);
		member3Avatar = (ImageView) findViewById(R.id.iv_member3);
		member4Avatar = (ImageView) findViewById(R.id.iv_member4);
		member5Avatar = (ImageView) findViewById(R.id.iv_member5);
		announcementUpdateButton = (ImageView) findViewById(R.id.iv_team_person_announcement_update);
		TextView tvTeamNoMass = (TextView) findViewById(R.id.tv_team_no_mass);
		joinOrSignText = (TextView) findViewById(R.id.tv_team_join_or_sign);
		managerNumText = (TextView) findViewById(R.id.tv_team_manager_num);
		protectAnchorNumText = (TextView) findViewById(R.id.tv_team_protect_anchor_num);
		nicknameText = (TextView) findViewById(R.id.tv_team_person_nickname);
		jidText = (TextView) findViewById(R.id.tv_team_person_jid);
		personNumText = (TextView) findViewById(R.id.tv_team_person_num);
		commanderNameText = (TextView) findViewById(R.id.tv_team_person_commander_name);
		announcementText = (TextView) findViewById(R.id.iv_team_person_announcement_content);
		protectHeadOne = (ImageView) findViewById(R.id.iv_team_protect_rank_head_one);
		protectHeadTwo = (ImageView) findViewById(R.id.iv_team_protect_rank_head_two);
		protectHeadThree = (ImageView) findViewById(R.id.iv_team_protect_rank_head_three);
		protectNameOne = (TextView) findViewById(R.id.tv_team_protect_rank_name_one);
		protectNameTwo = (TextView) findViewById(R.id.tv_team_protect_rank_name_two);
		protectNameThree = (TextView) findViewById(R.id.tv_team_protect_rank_name_three);
		protectContributionOne = (TextView) findViewById(R.id.tv_team_protect_rank_contribution_one);
		protectContributionTwo = (TextView) findViewById(R.id.tv_team_protect_rank_contribution_two);
		protectContributionThree = (TextView) findViewById(R.id.tv_team_protect_rank_contribution_three);
		protectStatusOne = (ImageView) findViewById(R.id.iv_team_protect_rank_status_one);
		protectStatusTwo = (ImageView) findViewById(R.id.iv_team_protect_rank_status_two);
		protectStatusThree = (ImageView) findViewById(R.id.iv_team_protect_rank_status_three);
		protectLayoutOne = (RelativeLayout) findViewById(R.id.rl_protect_contribution_one);
		protectLayoutTwo = (RelativeLayout) findViewById(R.id.rl_protect_contribution_two);
		protectLayoutThree = (RelativeLayout) findViewById(R.id.rl_protect_contribution_three);
		protectNumLayout = (RelativeLayout) findViewById(R.id.rl_team_protect_num);
		// Only these two and the nav/right buttons get listeners at startup; the join, badge,
		// member-id and announcement listeners are attached in bindTeamInfo after data arrives.
		memberLayout.setOnClickListener(this);
		protectNumLayout.setOnClickListener(this);
		badgeUseText = (TextView) findViewById(R.id.team_badge_use);
		honorValueText = (TextView) findViewById(R.id.tv_team_honor_value);
		memberListView = (ListView) findViewById(R.id.lv_team_mass);
		// The adapter starts with null data and is attached once here.
		contributionAdapter = new TeamMassAdapter(this, null);
		memberListView.setAdapter(contributionAdapter);

	}

	/**
	 * Posts the group id and user id as multipart text; GetTeamPersonParser turns the reply into a
	 * result map that the callback hands to bindTeamInfo. Needs loginInfo, which onCreate sets
	 * before onResume runs.
	 */
	private void loadTeamInfo() {
		RequestParams params = new RequestParams();
		params.putInt("armyGroupId", armyGroupId);
		params.putInt("uid", loginInfo.getUserId());
		String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupinfo/getarmygroupjoin.do", 1);
		GetTeamPersonParser parser = new GetTeamPersonParser();
		final BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, parser, this);
		baseHttpRequest.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				// The parser's output is cast to a map without checks; bindTeamInfo handles a null
				// map by doing nothing.
				HashMap<Object, Object> result = (HashMap<Object, Object>) response;
				bindTeamInfo(result);
			}

		});
	}

	/**
	 * Sends the wanted badge state as 1 for show and 0 for hide. For example, with getShowBadge()
	 * at 0 a click calls this with true, sends isShowBadge=1, and on status 0 handleJoinResult
	 * shows the update toast and reloads, which swaps the badge button background.
	 */
	private void updateShowBadge(boolean b) {
		RequestParams params = new RequestParams();
		params.putInt("uid", loginInfo.getUserId());
		if (b) {
			params.putInt("isShowBadge", 1);    //展示
		} else {
			params.putInt("isShowBadge", 0);    //不展示
		}
		String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupinfo/updateisShowBadge.do", 1);
		GetBaseParser parser = new GetBaseParser();
		final BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, parser, this);
		baseHttpRequest.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				HashMap<Object, Object> result = (HashMap<Object, Object>) response;
				handleJoinResult(result, 3);
			}

		});
	}

	//申请加入战队
	private void applyJoin() {
		RequestParams params = new RequestParams();
		params.putInt("uid", loginInfo.getUserId());
		params.putInt("armyGroupId", armyGroupId);
		String url = BaseHttpRequest.resolveUrl("armyservice11/custarmygroupmemberapply/savearmygroupmemberapply.do", 1);
		GetBaseParser parser = new GetBaseParser();
		final BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, parser, this);
		baseHttpRequest.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				HashMap<Object, Object> result = (HashMap<Object, Object>) response;
				handleJoinResult(result, 1);
			}

		});
	}

	// fromTag: 1 申请, 2 签署, 3 更新
	private void handleJoinResult(HashMap<Object, Object> result, int fromTag) {
		if (result != null) {
			int statusCode = (int) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			if (statusCode == 0) {
				if (fromTag == 1) {
					Utils.showToastMessage(this, getResources().getString(R.string.army_team_apply_success_tip));
				} else if (fromTag == 2) {
					Utils.showToastMessage(this, getResources().getString(R.string.army_team_sign_success_tip));
				} else if (fromTag == 3) {
					Utils.showToastMessage(this, getResources().getString(R.string.army_team_update_success_tip));
				}
				loadTeamInfo();
				loadContribution();
			} else {
				Utils.showToastMessage(this, message);
			}
		}
	}

	//绑定战队信息
	private void bindTeamInfo(HashMap<Object, Object> result) {
		// Dismissed before any check so it goes away on success, failure and a null result alike.
		Utils.hideProgressDialog(this);
		if (result != null) {
			int statusCode = (int) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			// Success here is a status equal to ApiEndpoints.successCode, while the other
			// handlers compare against 0.
			if (statusCode == ApiEndpoints.successCode) {
				// Both lists are replaced by whatever the map holds, possibly null, which is why
				// onClick null-checks anchorMemberList.
				memberList = (ArrayList<TeamMemberListBean>) result.get("memberList");
				anchorMemberList = (ArrayList<TeamProtectAnchorBean>) result.get("anchorMemberList");
				// Binding runs only for non-empty lists, so an empty reply leaves the avatars and
				// guard slots as they were last bound.
				if (memberList != null && memberList.size() > 0) {
					bindMemberAvatars(memberList);
				}
				if (anchorMemberList != null && anchorMemberList.size() > 0) {
					bindProtectAnchors(anchorMemberList);
				}
				teamPerson = (TeamPersonBean) result.get("teamperson");
				titleText.setText(teamPerson.getArmyName() + getResources().getString(R.string.army_guard));
				teamJid = teamPerson.getArmyGroupId();
				nicknameText.setText(teamPerson.getArmyName());
				jidText.setText("ID:" + teamPerson.getShowArmyGroupId());
				commanderNameText.setText(getResources().getString(R.string.army_team_commander) + teamPerson.getCreateArmyUserName());
				// Shown as total over capacity, for example 12 members of 50 reads "12/50"; the
				// same text is set again below.
				personNumText.setText(teamPerson.getTotalPerson() + "/" + teamPerson.getContainPerson());
				honorValueText.setText(teamPerson.getTotalValue() + "");
				String managerNum = teamPerson.getTotalPerson() + "/" + teamPerson.getContainPerson();
				managerNumText.setText(managerNum);
				// Built from two raw map values by string concatenation, for example 2 and 3 give
				// "2/3"; a missing key prints as "null".
				String protectAnchorNum = result.get("onshowAnchorNum") + "/" + result.get("totalAnchorNum");
				protectAnchorNumText.setText(protectAnchorNum);
				// Role 0 clears the shared approve count; any other role takes memberCount from
				// the reply, which must then be an Integer.
				if (teamPerson.getArmyRole() == 0) {
					NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
				} else {
					NotificationNumber.getShareNotificationNum().setArmyApproveNum((Integer) result.get("memberCount"));
				}
				// Read after the approve count is updated, so the dot reflects the count just set.
				if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0) {
					redDotView.setVisibility(View.VISIBLE);
				} else {
					redDotView.setVisibility(View.INVISIBLE);
				}
				announcementText.setText(teamPerson.getAnnouncement());
				ImageLoader.getInstance(this).displayImage(teamPerson.getArmyIcon(), teamIcon, new ImageBitmapListener(teamIcon));
				ImageLoader.getInstance(this).displayImage(teamPerson.getAppLevelImage(), levelImage);
				// Status 0 shows the join button, 1 hides both controls and 2 shows the right-hand
				// manage area; any other value keeps the previous visibility.
				if (teamPerson.getUserStatus() == 0) {
					joinOrSignText.setVisibility(View.VISIBLE);
					joinOrSignText.setBackgroundResource(R.drawable.army_sign_btn);
					joinOrSignText.setText(getResources().getString(R.string.join));
					rightLayout.setVisibility(View.GONE);
				} else if (teamPerson.getUserStatus() == 1) {
					joinOrSignText.setVisibility(View.INVISIBLE);
					rightLayout.setVisibility(View.GONE);
				} else if (teamPerson.getUserStatus() == 2) {
					rightLayout.setVisibility(View.VISIBLE);
					joinOrSignText.setVisibility(View.INVISIBLE);
				}
				// 0 shows the open background and 1 the close one; onClick reads the same value to
				// decide which state to request.
				if (teamPerson.getShowBadge() == 0) {
					badgeUseText.setBackgroundResource(R.drawable.team_person_open);
				} else if (teamPerson.getShowBadge() == 1) {
					badgeUseText.setBackgroundResource(R.drawable.team_person_close);
				}
				badgeUseText.setOnClickListener(this);
				// Both badge views get the same level, level text, name and background URL.
				levelBadgeView.setBadgeDetails(teamPerson.getArmyLevel(), teamPerson.getLevelNumShow(),
						teamPerson.getArmyName(), ResourceManager.getNewArmyUrl(teamPerson.getLevelBgIndex()));
				groupBadgeView.setBadgeDetails(teamPerson.getArmyLevel(), teamPerson.getLevelNumShow(),
						teamPerson.getArmyName(), ResourceManager.getNewArmyUrl(teamPerson.getLevelBgIndex()));
				// These listeners are attached only here, so the buttons stay inert until the
				// first successful load.
				joinOrSignText.setOnClickListener(this);
				memberIdLayout.setOnClickListener(this);
				announcementUpdateButton.setOnClickListener(this);
				// Only roles 1 and 2 see the edit button; onClick checks the same roles again
				// before opening the editor.
				if (teamPerson.getArmyRole() == 2
						|| teamPerson.getArmyRole() == 1) {
					announcementUpdateButton.setVisibility(View.VISIBLE);
				} else {
					announcementUpdateButton.setVisibility(View.GONE);
				}
				// Shown only for status 2, the same status that shows the manage area.
				if (teamPerson.getUserStatus() == 2) {
					medalUseLayout.setVisibility(View.VISIBLE);
				} else {
					medalUseLayout.setVisibility(View.GONE);
				}

			} else {
				Utils.showToastMessage(this, message);
			}
		}

	}

	//绑定成员头像
	private void bindMemberAvatars(ArrayList<TeamMemberListBean> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				TeamMemberListBean teamMemberListBean = list.get(i);
				switch (i) {
					case 0:
						if (teamMemberListBean != null) {
							ImageLoader.getInstance(this).displayImage(teamMemberListBean.getAvatar(), member1Avatar, new ImageBitmapListener(member1Avatar));
							member1Avatar.setVisibility(View.VISIBLE);
						} else {
							member1Avatar.setBackgroundResource(R.drawable.family_owner);
						}
						break;
					case 1:
						if (teamMemberListBean != null) {
							ImageLoader.getInstance(this).displayImage(teamMemberListBean.getAvatar(), member2Avatar, new ImageBitmapListener(member2Avatar));
							member2Avatar.setVisibility(View.VISIBLE);
						} else {
							member2Avatar.setBackgroundResource(R.drawable.family_owner);
						}
						break;
					case 2:
						if (teamMemberListBean != null) {
							ImageLoader.getInstance(this).displayImage(teamMemberListBean.getAvatar(), member3Avatar, new ImageBitmapListener(member3Avatar));
							member3Avatar.setVisibility(View.VISIBLE);
						} else {
							member3Avatar.setBackgroundResource(R.drawable.family_owner);
						}
						break;
					case 3:
						if (teamMemberListBean != null) {
							ImageLoader.getInstance(this).displayImage(teamMemberListBean.getAvatar(), member4Avatar, new ImageBitmapListener(member4Avatar));
							member4Avatar.setVisibility(View.VISIBLE);
						} else {
							member4Avatar.setBackgroundResource(R.drawable.family_owner);
						}
						break;
					case 4:
						if (teamMemberListBean != null) {
							ImageLoader.getInstance(this).displayImage(teamMemberListBean.getAvatar(), member5Avatar, new ImageBitmapListener(member5Avatar));
							member5Avatar.setVisibility(View.VISIBLE);
						} else {
							member5Avatar.setBackgroundResource(R.drawable.family_owner);
						}
						break;
				}
			}
		}
	}

	//绑定守护榜单
	private void bindProtectAnchors(ArrayList<TeamProtectAnchorBean> list) {
		if (list != null) {
			resetProtectViews();
		}
		for (int i = 0; i < list.size(); i++) {
			TeamProtectAnchorBean teamProtectAnchorBean = list.get(i);
			switch (i) {
				case 0:
					if (list != null) {
						// Occupy status 1, 2 and 3 pick the new, have and gone icons; any other
						// value hides the status view.
						int occupyStatus = teamProtectAnchorBean.getOccupyStatus();
						protectStatusOne.setVisibility(View.VISIBLE);
						if (occupyStatus == 1) {
							protectStatusOne.setBackgroundResource(R.drawable.icon_team_protect_status_new);
						} else if (occupyStatus == 2) {
							protectStatusOne.setBackgroundResource(R.drawable.icon_team_protect_status_have);
						} else if (occupyStatus == 3) {
							protectStatusOne.setBackgroundResource(R.drawable.icon_team_protect_status_gone);
						} else {
							protectStatusOne.setVisibility(View.GONE);
						}
						protectNameOne.setText(teamProtectAnchorBean.getNickName());
						// A zero contribution hides the contribution text instead of showing 0.
						if (teamProtectAnchorBean.getToltalContribution() == 0) {
							protectContributionOne.setVisibility(View.INVISIBLE);
						} else {
							protectContributionOne.setText(teamProtectAnchorBean.getToltalContribution() + "");
						}
						protectHeadOne.setVisibility(View.VISIBLE);
						ImageLoader.getInstance(this).displayImage(teamProtectAnchorBean.getAvatar(), protectHeadOne, new ImageBitmapListener(protectHeadOne));
						// The slot becomes clickable only once filled; onClick then opens that
						// anchor's room by list position.
						protectLayoutOne.setOnClickListener(this);
					}
					break;
				case 1:
					if (list != null) {
						int occupyStatus = teamProtectAnchorBean.getOccupyStatus();
						protectStatusTwo.setVisibility(View.VISIBLE);
						if (occupyStatus == 1) {
							protectStatusTwo.setBackgroundResource(R.drawable.icon_team_protect_status_new);
						} else if (occupyStatus == 2) {
							protectStatusTwo.setBackgroundResource(R.drawable.icon_team_protect_status_have);
						} else if (occupyStatus == 3) {
							protectStatusTwo.setBackgroundResource(R.drawable.icon_team_protect_status_gone);
						} else {
							protectStatusTwo.setVisibility(View.GONE);
						}
						protectNameTwo.setText(teamProtectAnchorBean.getNickName());
						if (teamProtectAnchorBean.getToltalContribution() == 0) {
							protectContributionTwo.setVisibility(View.INVISIBLE);
						} else {
							protectContributionTwo.setText(teamProtectAnchorBean.getToltalContribution() + "");
						}
						protectHeadTwo.setVisibility(View.VISIBLE);
						ImageLoader.getInstance(this).displayImage(teamProtectAnchorBean.getAvatar(), protectHeadTwo, new ImageBitmapListener(protectHeadTwo));
						protectLayoutTwo.setOnClickListener(this);
					}
					break;
				case 2:
					if (list != null) {
						int occupyStatus = teamProtectAnchorBean.getOccupyStatus();
						protectStatusThree.setVisibility(View.VISIBLE);
						if (occupyStatus == 1) {
							protectStatusThree.setBackgroundResource(R.drawable.icon_team_protect_status_new);
						} else if (occupyStatus == 2) {
							protectStatusThree.setBackgroundResource(R.drawable.icon_team_protect_status_have);
						} else if (occupyStatus == 3) {
							protectStatusThree.setBackgroundResource(R.drawable.icon_team_protect_status_gone);
						} else {
							protectStatusThree.setVisibility(View.GONE);
						}
						protectNameThree.setText(teamProtectAnchorBean.getNickName());
						if (teamProtectAnchorBean.getToltalContribution() == 0) {
							protectContributionThree.setVisibility(View.INVISIBLE);
						} else {
							protectContributionThree.setText(teamProtectAnchorBean.getToltalContribution() + "");
						}
						protectHeadThree.setVisibility(View.VISIBLE);
						ImageLoader.getInstance(this).displayImage(teamProtectAnchorBean.getAvatar(), protectHeadThree, new ImageBitmapListener(protectHeadThree));
						protectLayoutThree.setOnClickListener(this);
					}
					break;
			}
		}
	}

	//绑定战队贡献榜
	private void bindContributions(ArrayList<TeamContributionBean> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				TeamContributionBean teamContributionBean = list.get(i);
				if (teamContributionBean != null) {
					if (contributionLayouts[i] != null) {
						contributionLayouts[i].setVisibility(View.VISIBLE);
						contributionLayouts[i].setOnClickListener(this);
					} else {
						contributionLayouts[i].setOnClickListener(null);
					}
					contributionNames[i].setText(teamContributionBean.getNickName());
					contributionValues[i].setText(teamContributionBean.getTotalContribution() + "");
					ImageLoader.getInstance(this).displayImage(teamContributionBean.getAvatar(),
							contributionAvatars[i], new ImageBitmapListener(contributionAvatars[i]));
					// Only rows 4 to 10 have a level icon; RankIconListener sizes it from the
					// loaded bitmap.
					if (contributionLevelIcons[i] != null) {
						ImageLoader.getInstance(this).displayImage(Utils.getWealthImageUrl(teamContributionBean.getNormalImage()),
								contributionLevelIcons[i], new RankIconListener(contributionLevelIcons[i]));
					}
					// Frames exist only for indices 4 to 9, looked up by id each time they are
					// shown.
					if (contributionBadgeIds[i] != -1) {
						findViewById(contributionBadgeIds[i]).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onArmyChanged() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.rl_team_person_right:
				showArmyPopup();
				break;
			case R.id.iv_team_person_announcement_update:       //战队公告
				// Repeats the role check from bindTeamInfo so only roles 1 and 2 can open the
				// announcement editor.
				if (teamPerson != null &&
						(teamPerson.getArmyRole() == 2
								|| teamPerson.getArmyRole() == 1)) {
					int groupId = teamPerson.getArmyGroupId();
					Intent intent = new Intent(this, ArmyAnnouncementActivity.class);
					intent.putExtra("armyGroupId", teamPerson.getArmyGroupId());
					startActivity(intent);
				}
				break;
			case R.id.rl_team_person_member:
			case R.id.ll_member_id:                                 //战队管理
				if (teamPerson != null) {
					Intent teamManagerIntent = new Intent(this, TeamManagerActivity.class);
					// Passes teamJid, the id from the response, rather than the intent's
					// armyGroupId.
					teamManagerIntent.putExtra("jid", teamJid);
					teamManagerIntent.putExtra("name", teamPerson.getArmyName());
					startActivity(teamManagerIntent);
				}
				break;
			case R.id.team_badge_use:                                //勋章佩戴
				if (teamPerson != null) {
					// Requests the opposite of the current badge state; values other than 0 and 1
					// do nothing.
					if (teamPerson.getShowBadge() == 0) {
						updateShowBadge(true);
					} else if (teamPerson.getShowBadge() == 1) {
						updateShowBadge(false);
					}
				}
				break;
			case R.id.tv_team_join_or_sign:                 //加入与签署
				if (teamPerson != null) {
					// Only status 0 sends a join request; the button does nothing for other
					// statuses.
					if (teamPerson.getUserStatus() == 0) {
						applyJoin();
					}
				}
				break;
			case R.id.rl_team_protect_num:      //守护主播
				if (teamPerson != null) {
					Intent intent = new Intent(this, TeamProtectMemberActivity.class);
					// Uses the intent's group id and the role from the last loaded team info.
					intent.putExtra("armyId", armyGroupId);
					intent.putExtra("armyRole", teamPerson.getArmyRole());
					startActivity(intent);
				}
				break;
			case R.id.rl_protect_contribution_one:
				// The size check guards the index, and an anchor whose uid equals the logged-in
				// user is not opened.
				if (anchorMemberList != null && anchorMemberList.size() > 0 && anchorMemberList.get(0).getUid() != currentUserId) {
					AudioShowLauncher.openRoomSimple(this, anchorMemberList.get(0).getRoomId(), "");
				}
				break;
			case R.id.rl_protect_contribution_two:
				if (anchorMemberList != null && anchorMemberList.size() > 1 && anchorMemberList.get(1).getUid() != currentUserId) {
					AudioShowLauncher.openRoomSimple(this, anchorMemberList.get(1).getRoomId(), "");
				}
				break;
			case R.id.rl_protect_contribution_three:
				if (anchorMemberList != null && anchorMemberList.size() > 2 && anchorMemberList.get(2).getUid() != currentUserId) {
					AudioShowLauncher.openRoomSimple(this, anchorMemberList.get(2).getRoomId(), "");
				}
				break;
			default:
				// Finds the row index whose layout id matches the click and opens the card of
				// contributionList element i, if that element exists; the inner break stops the
				// search and the outer one ends the switch.
				for (int i = 0; i < contributionLayoutIds.length; i++) {
					if (v.getId() == contributionLayoutIds[i]) {
						if (contributionList != null && i < contributionList.size() && contributionList.get(i) != null) {
							Intent intent = new Intent(this, CardActivity.class);
							intent.putExtra("id", contributionList.get(i).getUid());
							startActivity(intent);
						}
						break;
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_person_layout);
		StatusBarUtils.setTransparentMarginTop(this, null);
		loginInfo = AppPreferences.loadLoginInfo(this);
		init();
		StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTeamInfo();
		loadContribution();
	}

	@Override
	public void refresh(Object... params) {
		requesting = false;
		int key = (int) params[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
		if (result != null) {
			int statusCode = (int) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			switch (key) {
				case 20021:
					if (statusCode == 0) {
						// Replaced even when null or empty; only a non-empty list is bound, so the
						// rows keep their earlier content otherwise.
						contributionList = (ArrayList<TeamContributionBean>) result.get("armyContribution");
						if (contributionList != null && contributionList.size() > 0) {
							bindContributions(contributionList);
						}
					} else {
						Utils.showToastMessage(this, message);
					}
					break;
			}
		}
	}

	/**
	 * Shows each loaded image through Utils.toRoundedBitmap with a radius argument of 0; load
	 * errors are ignored and the view keeps its prior image.
	 */
	public class ImageBitmapListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public ImageBitmapListener(ImageView imageView) {
			this.imageView = imageView;

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			Bitmap roundBitmap = Utils.toRoundedBitmap(response.getBitmap(), 0);
			imageView.setImageBitmap(roundBitmap);
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	}

	/**
	 * Sets a fixed 15 dp height and a width scaled to keep the bitmap's aspect ratio, plus a 4 dp
	 * right margin. One params object is made per listener and reused for its image view.
	 */
	private class RankIconListener implements ImageLoader.ImageListener {     //等级图标
		private ImageView imageView;
		private LinearLayout.LayoutParams layoutParams;

		public RankIconListener(ImageView imageView) {
			this.imageView = imageView;
			layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Sizing runs only when a bitmap is present, which also keeps the height in the
			// division below from being read off a null bitmap.
			if ((response != null) && (response.getBitmap() != null)) {
				// 图标高度固定为15，宽度按高度等比缩放
				layoutParams.height = DisplayUtils.dp2pxForContext(TeamPersonActivity.this, 15);
				// Integer math in dp before conversion: a 50 by 20 bitmap gives 15 * 50 / 20 = 750
				// / 20 = 37 dp, the 0.5 being truncated.
				layoutParams.width = DisplayUtils.dp2pxForContext(TeamPersonActivity.this, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
				layoutParams.rightMargin = DisplayUtils.dp2pxForContext(TeamPersonActivity.this, 4);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(response.getBitmap());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}
}

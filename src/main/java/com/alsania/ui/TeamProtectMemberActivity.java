/*
 * Lists every anchor one army group guards and lets the user open their rooms. onCreate reads the
 * group id from the "armyId" extra (0 if absent) and the logged-in user id, then calls init. init
 * wires the back button, the list, the inner adapter and the row click, and then sends the
 * request. Its callback goes to bindProtectAnchors, which replaces the shared anchors field and
 * notifies the adapter, and the adapter reads that field on every call. refresh is empty because
 * the result arrives through the request's own callback, not through it.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.rendalio.ui.R;
import com.alsania.domain.GetTeamPersonParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TeamProtectAnchorBean;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All anchors that the team (army group) guards, opened from the guard row of TeamPersonActivity
 * with the "armyId" extra; TeamPersonActivity shows only the first three. A row opens the anchor's
 * room, except the current user's own.
 */
public class TeamProtectMemberActivity extends BaseActivity {

	private int armyGroupId;
	private int currentUserId;
	private ListView memberList;
	private ProtectAnchorAdapter adapter;
	/**
	 * Starts empty so the adapter reports zero rows before the reply. bindProtectAnchors swaps in
	 * a new list rather than filling this one, so the adapter and the click handler must read the
	 * field each time and never keep the list itself.
	 */
	private ArrayList<TeamProtectAnchorBean> anchors = new ArrayList<TeamProtectAnchorBean>();

	/**
	 * The guarded anchors come with the group details, as "anchorMemberList".
	 */
	private void loadProtectAnchors() {
		RequestParams params = new RequestParams();
		params.putInt("armyGroupId", armyGroupId);
		params.putInt("uid", currentUserId);
		String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupinfo/getarmygroupjoin.do", 1);
		GetTeamPersonParser parser = new GetTeamPersonParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		// The callback's response is cast straight to a map, so the parser's output is taken to be
		// a HashMap or null.
		request.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				bindProtectAnchors((HashMap<Object, Object>) response);
			}
		});
	}

	/**
	 * A null result changes nothing. A non-success status shows the server message as a toast and
	 * keeps the old rows. Success replaces the rows.
	 */
	private void bindProtectAnchors(HashMap<Object, Object> result) {
		if (result == null) {
			return;
		}
		Integer statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
		String message = (String) result.get(ApiEndpoints.messageKey);
		// The null check comes first because unboxing a missing status would throw.
		if (statusCode != null && statusCode == ApiEndpoints.successCode) {
			ArrayList<TeamProtectAnchorBean> list = (ArrayList<TeamProtectAnchorBean>) result.get("anchorMemberList");
			// With no "anchorMemberList" key the page shows an empty list, so getCount returns 0
			// instead of failing on null.
			anchors = list == null ? new ArrayList<TeamProtectAnchorBean>() : list;
			adapter.notifyDataSetChanged();
		} else {
			Utils.showToastMessage(this, message);
		}
	}

	@Override
	public void init() {
		Button navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		TextView navTitleView = (TextView) findViewById(R.id.tv_nav_title);
		navTitleView.setText(R.string.team_protect_member_title);
		navLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		memberList = (ListView) findViewById(R.id.lv_team_protect_member);
		// The adapter must exist before loadProtectAnchors runs at the end of init, because
		// bindProtectAnchors calls notifyDataSetChanged on it.
		adapter = new ProtectAnchorAdapter();
		memberList.setAdapter(adapter);
		memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes anchors directly, which holds because the list has no
				// header rows and the adapter's count is anchors.size().
				TeamProtectAnchorBean anchor = anchors.get(position);
				// A tap on the user's own row does nothing.
				if (anchor.getUid() != currentUserId) {
					AudioShowLauncher.openRoomSimple(TeamProtectMemberActivity.this, anchor.getRoomId(), "");
				}
			}
		});
		loadProtectAnchors();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_protect_member);
		// Both ids are set before init, because init sends the request that carries them as
		// "armyGroupId" and "uid".
		armyGroupId = getIntent().getIntExtra("armyId", 0);
		currentUserId = AppPreferences.loadLoginInfo(this).getUserId();
		init();
	}

	@Override
	public void refresh(Object... params) {
	}

	private class ProtectAnchorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return anchors.size();
		}

		@Override
		public Object getItem(int position) {
			return anchors.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused. Each call sets the avatar, the name, the contribution and the
			// status icon again, so a reused row keeps nothing from its last anchor.
			View view = convertView;
			if (view == null) {
				view = View.inflate(TeamProtectMemberActivity.this, R.layout.item_team_protect_member, null);
			}
			TeamProtectAnchorBean anchor = anchors.get(position);
			ImageView avatarView = (ImageView) view.findViewById(R.id.iv_protect_member_avatar);
			TextView nameView = (TextView) view.findViewById(R.id.tv_protect_member_name);
			TextView contributionView = (TextView) view.findViewById(R.id.tv_protect_member_contribution);
			ImageView statusView = (ImageView) view.findViewById(R.id.iv_protect_member_status);
			ImageLoader.getInstance(TeamProtectMemberActivity.this).displayImage(anchor.getAvatar(), avatarView);
			nameView.setText(anchor.getNickName());
			// As on the team page: a zero contribution shows nothing.
			contributionView.setText(anchor.getToltalContribution() == 0 ? "" : anchor.getToltalContribution() + "");
			// occupyStatus 1, 2 and 3 each select a status icon; any other value hides the icon.
			int occupyStatus = anchor.getOccupyStatus();
			// The icon is made visible again first because a reused row may have been hidden for
			// an earlier anchor with another status.
			statusView.setVisibility(View.VISIBLE);
			if (occupyStatus == 1) {
				statusView.setBackgroundResource(R.drawable.icon_team_protect_status_new);
			} else if (occupyStatus == 2) {
				statusView.setBackgroundResource(R.drawable.icon_team_protect_status_have);
			} else if (occupyStatus == 3) {
				statusView.setBackgroundResource(R.drawable.icon_team_protect_status_gone);
			} else {
				statusView.setVisibility(View.GONE);
			}
			return view;
		}
	}
}

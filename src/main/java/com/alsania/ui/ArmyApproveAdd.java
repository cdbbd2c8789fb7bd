/*
 * Shows the pending join applications for one army group in a paged, pull-to-refresh list and lets
 * the viewer approve or reject each one. requestMembers asks for a page that starts at
 * loadedCount, and onMembersResult appends that page to members and hands it to the adapter.
 * onScroll asks for the next page when the last row comes into view during a scroll. A pull
 * refresh resets loadedCount to 0, and if a request is already running it sets refreshQueued, so
 * that the stale response is dropped and the first page is asked for again. Approving or rejecting
 * a row sends a status update, and on success the list is refreshed again from the first page.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.ArmyApproveAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.ArmyApproveAddParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SetArmyApproveParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArmyApproveAdd extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

	@Override
	public void init() {
		// 初始化
		// 内容相关
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_army_approveadd);
		listView = (ListView) findViewById(R.id.listView_army_approveadd);
		// 导航栏相关
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(getResources().getString(
				R.string.army_approved_title));
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(this);

		// 数据设置
		listView.setAdapter(adapter);
		footerView = new LoadingMoreView(this);
		footer = footerView.createView();
		listView.addFooterView(footer);

		// 事件监听
		refreshView.setOnHeaderRefreshListener(this);
		listView.setOnScrollListener(this);

		refreshView.startHeaderRefresh();

	}

	private TextView titleView;
	private Button leftButton;
	private ListView listView;
	private PullToRefreshView refreshView;
	private int armyGroupId;
	private Context context;
	// 加入这个部落的申请者列表
	private ArrayList<ArmyApproveAddBean> members = new ArrayList<ArmyApproveAddBean>();
	private ArmyApproveAdapter adapter;
	// 列表的底部显示加载更多
	private LoadingMoreView footerView;
	// 是否还有更多条目，据此进行分页请求
	private boolean hasMore = true;
	// 当前是否已经发出请求，未发出才进行加载
	private boolean loading = false;
	/**
	 * Set when a pull refresh arrives while a page request is still running; the next response is
	 * then thrown away and the first page is asked for again.
	 */
	private boolean refreshQueued = false;
	// UID获取
	private LoginResultInfo loginInfo;
	// 列表底部
	private View footer;

	// 已加载的条目数，作为下次加载的起始索引
	private static int loadedCount = 0;
	// 每页加载多少个列表条目
	private static int pageSize = 20;
	// 列表滑动的状态
	private int scrollState;

	// 分页请求加入该部落的申请列表
	private void requestMembers(int offset, int id) {

		// Only one page request runs at a time; a call made during a request is dropped, and a
		// refresh is covered by the refreshQueued path.
		if (loading) {

			return;

		}

		loading = true;

		// Offset 0 means a first-page load and sets footer state 0; any later page sets footer
		// state 1.
		if (offset == 0) {

			footerView.setFooterState(0);
		} else {

			footerView.setFooterState(1);
		}

		RequestParams params = new RequestParams();
		params.putInt("uid", loginInfo.getUserId());
		params.putInt("armyGroupId", id);
		// Example: after two full pages the request asks for 20 records starting at index 40.
		params.putInt("startindex", offset);
		params.putInt("recordnum", pageSize);

		String urlTarget = ApiRequests.getInstance().buildApiUrl(
				"armyservice11/custarmygroupmemberapply/armyGroupMemberApply.do");

		ArmyApproveAddParser parser = new ArmyApproveAddParser();

		BaseHttpRequest request = new BaseHttpRequest(urlTarget, params,
				parser, this);
		request.sendMultipartText(new RequestCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> tmp = (HashMap<Object, Object>) result;

				onMembersResult(tmp);
			}

		});
	}

	// 对申请部落请求返回值的处理,把申请部落的列表信息扔到适配器里
	private void onMembersResult(HashMap<Object, Object> result) {

		// Trace: a scroll load at offset 20 is running, the user pulls, loadedCount becomes 0 and
		// requestMembers returns early because loading is true. When the offset-20 response
		// arrives it is ignored, loading is cleared and offset 0 is requested. finishHeaderRefresh
		// is not called on this path, so the header keeps showing until that new request finishes.
		if (refreshQueued) {
			refreshQueued = false;
			loading = false;
			requestMembers(loadedCount, armyGroupId);
			return;
		}
		refreshView.finishHeaderRefresh();
		loading = false;

		if (result != null) {
			int status = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);

			if (status == ApiEndpoints.successCode) {
				ArrayList<ArmyApproveAddBean> tmps = (ArrayList<ArmyApproveAddBean>) result
						.get("armyapproveadd");

				// A first-page response replaces the old rows instead of adding to them.
				if (loadedCount == 0) {

					members.clear();

				}

				// A null list sets the footer to state 2 but leaves hasMore unchanged, so further
				// scrolling can still ask for more.
				if (tmps == null) {

					footerView.setFooterState(2);

				} else {

					// A short page ends paging: 13 items (fewer than 20) sets hasMore to false.
					// Exactly 20 keeps it true, so the next scroll sends one more request.
					if (tmps.size() < pageSize) {

						hasMore = false;
						footerView
								.setFooterState(2);

					} else {

						footerView
								.setFooterState(0);
						hasMore = true;

					}

					// The count moves forward by the size of each page, for example 20 and then
					// 33, and that value is the next start index.
					loadedCount += tmps.size();
					members.addAll(tmps);
					adapter.setData(members);

				}

			} else {

				Utils.showToastMessage(ArmyApproveAdd.this, message);

			}
		}
	}

	@Override
	public void refresh(Object... params) {

	}

	// 处理返回、拒绝和同意按钮的点击
	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		switch ((viewID)) {
		case R.id.button_item_army_approveadd_no:
			// The button's tag is cast to ArmyApproveAddBean, so the adapter must have set the
			// row's bean as the tag; status 2 rejects and status 1 approves.
			updateApplyStatus(((ArmyApproveAddBean) view.getTag())
					.getUserUid(), 2);
			break;
		case R.id.button_item_army_approveadd_yes:
			updateApplyStatus(((ArmyApproveAddBean) view.getTag())
					.getUserUid(), 1);
			break;
		case R.id.btn_nav_left:
			finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_approveadd);
		loginInfo = UserInfoManager.loadLoginInfo(this);
		context = this;
		// The group comes from the "jid" extra; a missing extra gives 0.
		armyGroupId = getIntent().getIntExtra("jid", 0);
		// This activity is passed as the click listener, so row buttons end up in onClick.
		adapter = new ArmyApproveAdapter(context, members, this);
		init();
	}

	/**
	 * 修改申请状态完成之后的处理。
	 */
	private void onStatusUpdateResult(HashMap<Object, Object> result) {
		if (result != null) {
			int status = (Integer) result.get(ApiEndpoints.statusCodeKey);
			String message = (String) result.get(ApiEndpoints.messageKey);
			if (status == ApiEndpoints.successCode) {

				// Refreshing from the first page brings the list back in line with the status just
				// changed on the server.
				refreshView.startHeaderRefresh();
				Utils.showToastMessage(
						context,
						getResources().getString(
								R.string.army_team_update_success_tip));
			} else {
				Utils.showToastMessage(context, message);
			}
		}

	}

	/**
	 * 修改申请状态[可以拒绝]
	 * status = 2时拒绝
	 * status = 1 时同意
	 */
	private void updateApplyStatus(int dealedUid, int status) {
		// No flag guards this request, unlike requestMembers, so each tap sends its own update.
		RequestParams params = new RequestParams();
		params.putInt("armyGroupId", armyGroupId);
		params.putInt("uids", dealedUid);
		params.putInt("status", status);
		params.putInt("disposeUid", loginInfo.getUserId());

		String urlTarget = ApiRequests.getInstance().buildApiUrl(
				"armyservice11/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do");
		SetArmyApproveParser parser = new SetArmyApproveParser();
		BaseHttpRequest request = new BaseHttpRequest(urlTarget, params,
				parser, context);
		request.sendMultipartText(new RequestCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> tmp = (HashMap<Object, Object>) result;
				onStatusUpdateResult(tmp);
			}

		});

	}

	/**
	 * 滑动到列表底部时加载更多
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only scrolling done by the user can load more; in the idle state the list never loads a
		// page, even while the last row is on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}
		// This is true when the last visible index equals the last item index, with the footer
		// counted as an item. Example: first 0, 10 visible, total 10 gives 9 == 9.
		if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
			if (!hasMore) {
				return;
			}
			requestMembers(loadedCount, armyGroupId);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新时从头重新加载
		loadedCount = 0;
		// The value of loading is recorded before requestMembers is called. If a request is
		// running, requestMembers returns at once, and the reload happens when the pending
		// response arrives.
		refreshQueued = loading;
		requestMembers(loadedCount, armyGroupId);
	}
}

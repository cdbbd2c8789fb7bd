/*
 * Lists team groups in pages of 20, with pull-to-refresh and load-more on scroll, and lets the
 * user apply to join a group. A header refresh resets the offset and increments a sequence number,
 * then loadGroupList posts the page request. Its callback drops responses whose captured sequence
 * is stale. onGroupListLoaded then appends the page, advances startIndex and sets hasMore and the
 * footer. The loading flag blocks overlapping page requests except right after a refresh, whose
 * earlier response is then discarded by the sequence check. The title-bar button swaps its icon
 * and opens a dialog below the title bar that links to team creation and search.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.TeamGroupAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamGroupParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.TeamGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class JoinTeamGroupActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener{
	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadingMoreView footer;
	private View footerView;
	private TeamGroupAdapter adapter;
	/**
	 * Last state reported by onScrollStateChanged; onScroll ignores callbacks while it is idle.
	 */
	private int scrollState;
	/**
	 * Offset of the next page, equal to the number of groups received since the last refresh.
	 */
	private int startIndex = 0;
	private boolean hasMore = false;
	/**
	 * True while a page request is outstanding. onGroupListLoaded clears it, and a header refresh
	 * forces it false.
	 */
	private boolean loading = false;
	/**
	 * Incremented on each header refresh. A response is applied only if the value it captured
	 * still matches, so a page requested before a refresh is never merged into the new list.
	 */
	private int loadSeq = 0;
	private com.alsania.domain.LoginResultInfo loginInfo;
	/**
	 * The accumulated list handed to the adapter. It is cleared only when a first page (startIndex
	 * 0) arrives, so old rows stay visible until the refresh result comes in.
	 */
	private ArrayList<TeamGroupBean> groups = new ArrayList<>();
	private com.alsania.view.TeamGroupDialog armyDialog;
	private Button rightButton;
	private RelativeLayout mineLayout;
	private RelativeLayout searchLayout;
	private ImmersiveStatusBar statusBar;
	/**
	 * Created once in init; showCoverDialog only positions and shows it, so init must run first.
	 */
	private Dialog coverDialog;

	/**
	 * 获取战队列表
	 */
	private void loadGroupList()
	{
		// A call made while a page request is outstanding returns without sending anything.
		if (loading)
		{
			return;
		}
		loading = true;
		// The footer gets one state while a first page loads and another while a follow-up page
		// loads.
		if (startIndex == 0)
		{
			footer.setFooterState(0);
		} else
		{
			footer.setFooterState(1);
		}

		RequestParams localRequestParams = new RequestParams();
		localRequestParams.putInt("uid", loginInfo.getUserId());
		localRequestParams.putInt("startindex", startIndex);
		// The page size 20 must match the threshold in onGroupListLoaded that decides whether
		// another page exists.
		localRequestParams.putInt("recordnum", 20);
		String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupinfo/getarmygrouplist.do", 1);
		// Captures the sequence at send time for the staleness check in the callback.
		final int seq = loadSeq;
		GetTeamGroupParser parser = new GetTeamGroupParser();
		BaseHttpRequest request = new BaseHttpRequest(url, localRequestParams,
				parser, this);
		request.sendMultipartText(new RequestCallback()
		{
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response)
			{
				// A refresh since sending has incremented loadSeq. The stale page is dropped
				// without touching loading, which the refresh has already reset.
				if (seq != loadSeq)
				{
					return;
				}
				HashMap<Object, Object> datas = (HashMap<Object, Object>) response;
				onGroupListLoaded(datas);
			}
		});
	}

	/**
	 * 获取战队列表完成
	 * 
	 * @param datas
	 */
	private void onGroupListLoaded(HashMap<Object, Object> datas)
	{
		// Runs for every non-stale response, including a null one, so the spinner and the loading
		// flag are released even when no data comes back.
		refreshView.finishHeaderRefresh();
		loading = false;
		if (datas != null)
		{
			int statusCode = (Integer) datas.get(ApiEndpoints.statusCodeKey);
			String message = (String) datas.get(ApiEndpoints.messageKey);
			if (statusCode == ApiEndpoints.successCode)
			{
				ArrayList<TeamGroupBean> list = (ArrayList<TeamGroupBean>) datas.get("armyGroupList");
				// A first page replaces the list instead of extending it.
				if (startIndex == 0)
				{
					groups.clear();
				}
				if (list != null && !list.isEmpty())
				{
					groups.addAll(list);
					// A short page ends paging. For example, 20 rows at offset 0 give hasMore true
					// and startIndex 20; then 7 rows give hasMore false and startIndex 27.
					if (list.size() < 20)
					{
						hasMore = false;
					} else
					{
						hasMore = true;
					}
					startIndex += list.size();
				} else
				{
					// An empty page also ends paging. On a first page the list was already
					// cleared, so the adapter receives an empty list.
					hasMore = false;
				}
				if (hasMore)
				{
					footer.setFooterState(0);
				} else
				{
					footer.setFooterState(2);
				}
				adapter.setTeams(groups);
			} else
			{
				// On a server error the list, offset and hasMore keep their previous values.
				Utils.showToastMessage(this, message);
			}
		}
	}

	/**
	 * 加入战队结果
	 * 
	 * @param datas
	 */
	private void onApplyResult(HashMap<Object, Object> datas)
	{
		// A null response shows nothing; a status of 0 shows a fixed tip, and any other status
		// shows the server's message.
		if (datas != null)
		{
			int statusCode = (Integer) datas.get(ApiEndpoints.statusCodeKey);
			String message = (String) datas.get(ApiEndpoints.messageKey);
			// Success is compared with literal 0 here, while the list uses
			// ApiEndpoints.successCode.
			if (statusCode == 0)
			{
				Utils.showToastMessage(this, getResources().getString(R.string.army_team_apply_success_tip));
			} else
			{
				Utils.showToastMessage(this, message);
			}
		}
	}

	/**
	 * 申请加入战队
	 * 
	 * @param groupId
	 */
	private void applyToGroup(int groupId)
	{
		// Sends the join application with the logged-in user's id. Each call sends its own
		// request, and the result only produces a toast without changing the list.
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.putInt("uid", loginInfo.getUserId());
		localRequestParams.putInt("armyGroupId", groupId);
		String url = BaseHttpRequest.resolveUrl("armyservice11/custarmygroupmemberapply/savearmygroupmemberapply.do", 1);
		GetBaseParser parser = new GetBaseParser();
		BaseHttpRequest request = new BaseHttpRequest(url, localRequestParams,
				parser, this);
		request.sendMultipartText(new RequestCallback()
		{
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response)
			{
				HashMap<Object, Object> datas = (HashMap<Object, Object>) response;
				onApplyResult(datas);
			}
		});
	}

	private void showArmyDialog()
	{
		// A new dialog is built on every call; both of its options start an activity and then
		// dismiss it.
		armyDialog = new com.alsania.view.TeamGroupDialog(this, this, R.style.armydialog);
		armyDialog.setCanceledOnTouchOutside(true);
		armyDialog.setContentView(R.layout.layout_join_team);
		mineLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_mine);
		searchLayout = (RelativeLayout) armyDialog.findViewById(R.id.layout_dialog_army_function_search);
		mineLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				Intent i = new Intent(JoinTeamGroupActivity.this, ArmyCreateActivity.class);
				startActivity(i);
				armyDialog.dismiss();
			}
		});
		searchLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				Intent i = new Intent(JoinTeamGroupActivity.this, SearchArmyActivity.class);
				startActivity(i);
				armyDialog.dismiss();
			}
		});

		int h = getWindowManager().getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame serves as the status bar height.
		int statusBarHeights = frame.top;

		armyDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		Window window = armyDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.TOP);
		wl.x = 0;
		int height = (int) getResources().getDimension(R.dimen.titlebar_high);
		wl.y = statusBarHeights + height;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Places the dialog directly under the title bar. For example, with a 1920 px display, 72
		// px status bar and 144 px title bar: y = 216 and height = 1920 - 144 - 72 = 1704.
		wl.height = h -height -statusBarHeights;
		window.setAttributes(wl);
		armyDialog.show();
	}

	/**
	 * 恢复 rightButton
	 */
	public void restoreRightButton() {
		// Puts back the open icon that onClick replaces with the close icon when the dialog opens.
		if (rightButton != null) {
			rightButton.setBackgroundResource(R.drawable.icon_army_title_open);
		}
	}

	/**
	 * 隐藏 coverDialog
	 */
	public void dismissCoverDialog() {
		if (coverDialog != null) {
			coverDialog.dismiss();
		}
	}

	/**
	 * 显示 coverDialog
	 */
	public void showCoverDialog() {
		int h = getWindowManager().getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeights = frame.top;

		coverDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimCover);
		Window window = coverDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.TOP);
		wl.x = 0;
		int height = (int) getResources().getDimension(R.dimen.titlebar_high);
		wl.y = statusBarHeights + height;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Same placement as showArmyDialog, except the height subtracts only the title bar: 1920 -
		// 144 = 1776 with the same example sizes.
		wl.height = h -height;
		window.setAttributes(wl);
		coverDialog.show();
	}

	@Override
	public void refresh(Object... params)
	{
	}

	@Override
	public void init()
	{
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvTitle.setText(getResources().getString(R.string.join_team));

		TextView rightView = (TextView) findViewById(R.id.tv_nav_right);
		rightView.setVisibility(View.GONE);

		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setBackgroundResource(R.drawable.icon_army_title_open);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		// Built here once so that showCoverDialog and dismissCoverDialog can reuse it.
		coverDialog = new Dialog(this ,R.style.armydialog);
		coverDialog.setContentView(R.layout.dialog_army_cover);
		statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_store_content);
		footer = new LoadingMoreView(this);
		footerView = footer.createView();
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		adapter = new TeamGroupAdapter(this, this, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		// init itself requests no page; loadGroupList is reached only from onHeaderRefresh and
		// onScroll.
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_right:
				// The icon switches to its close state before the dialog opens; restoreRightButton
				// switches it back.
				rightButton.setBackgroundResource(R.drawable.icon_army_title_close);
				showArmyDialog();
				break;
			case R.id.tv_team_group_join:
				// Views with the join id must carry their row's TeamGroupBean as tag; its id is
				// the group applied for.
				applyToGroup(((TeamGroupBean) v.getTag()).getId());
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_manager_layout);
		StatusBarUtils.setTransparentMarginTop(this, null);
		// Login info must be loaded before any request, since every request reads the user id from
		// it.
		loginInfo = AppPreferences.loadLoginInfo(this);
		init();
		// Runs after init because the status bar view is looked up there.
		StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// Callbacks while idle are ignored, so paging triggers only during an actual scroll or
		// fling.
		if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			return;
		}

		int lastPosition = firstVisibleItem + visibleItemCount;
		// True when the last visible position is the last item, counting the footer. For example,
		// first 15 with 6 visible of 21 total gives 20 == 20.
		if (lastPosition - 1 == totalItemCount - 1)
		{
			if (hasMore && !loading)
			{
				loadGroupList();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		this.scrollState = scrollState;

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Resets the offset and invalidates in-flight responses before loading. loading is forced
		// false so the reload is not blocked by a request whose response will now be ignored.
		startIndex = 0;
		loadSeq++;
		loading = false;
		loadGroupList();
	}

}

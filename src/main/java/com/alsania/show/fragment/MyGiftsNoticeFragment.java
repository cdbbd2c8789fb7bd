/*
 * Shows a paged list of gift notices, either sent or received, chosen by the isSendOrReciever
 * argument. Pull-to-refresh resets startIndex and reloads, and scrolling to the bottom fetches the
 * next page of 20. The loading flag allows only one request at a time. A refresh that arrives
 * during a load sets refreshQueued, so the in-flight reply is dropped and a first-page request is
 * sent instead. handleGiftsResponse updates giftNotices, hasMore, startIndex and the footer state.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestParams;
import com.q.http.RequestCallback;
import com.q.http.ResponseParser;
import com.q.m.adapter.GiftNotificationAdapter;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 主播收到礼物消息通知
 */
public class MyGiftsNoticeFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView giftListView;
    private int anchorUid;
    
    /**
     * The offset of the next page, which equals the number of rows received since the last reload.
     */
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set by onHeaderRefresh when a request is already in flight. That reply is then discarded in
     * favour of a fresh first page.
     */
    private boolean refreshQueued = false;
    private boolean isSender = false;
	private GiftNotificationAdapter giftAdapter;
	private ArrayList<GiftNotice> giftNotices = new ArrayList<GiftNotice>();
	private LoadingMoreView loadMoreFooter;
	private PullToRefreshView refreshView;
	private View footerView;
	

	/**
	 * Returns at once while a request is running. The footer shows state 0 for a first page and
	 * state 1 for a later one.
	 */
	private void requestGifts() {
		if (loading) {
			return;
		}
		loading = true;
		if (startIndex == 0) {
			loadMoreFooter.setFooterState(0);
		} else {
			loadMoreFooter.setFooterState(1);
		}

		RequestParams params = new RequestParams();
		String url;
		if (isSender) {
			// The paging parameters are appended to the resolved url; for example, startIndex 40
			// gives "&start=40&count=20".
			url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.sendedGiftsPath,
					AppPreferences.loadLoginInfo(getActivity()).getUserId()), 1) + "&start="
					+ startIndex + "&count=20";
		} else {
			url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.receivedGiftsPath,
					AppPreferences.loadLoginInfo(getActivity()).getUserId()), 1) + "&start="
					+ startIndex + "&count=20";
		}

		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser,getActivity());
		request.sendGet(new RequestCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
				handleGiftsResponse(response);
			}
		});
	}



	/**
	 * The argument keys set here are read back in initView.
	 */
	public static MyGiftsNoticeFragment newInstance(int roomid, int anchor_uid,
			boolean ifSender) {
		MyGiftsNoticeFragment fragment = new MyGiftsNoticeFragment();
		Bundle args = new Bundle();
		args.putInt("roomid", roomid);
		args.putInt("anchor_uid", anchor_uid);
		args.putBoolean("isSendOrReciever", ifSender);
		fragment.setArguments(args);
		return fragment;
		
	}
	/**
	 * 初始化view
	 */
	@Override
	protected void initView() {
		// The room id is read but not kept.
		getArguments().getInt("roomid");
		anchorUid = getArguments().getInt("anchor_uid");
		isSender = getArguments().getBoolean("isSendOrReciever");
		giftListView = (ListView) findViewById(R.id.lv_store_content);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		loadMoreFooter = new LoadingMoreView(getActivity());
		footerView = loadMoreFooter.createView();
		giftListView.addFooterView(footerView);

		giftAdapter = new GiftNotificationAdapter(giftNotices, getActivity(),
				anchorUid);
		giftListView.setAdapter(giftAdapter);

		giftListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Holds the last scroll state, so onScroll can ignore layout passes while the list is
			// idle.
			int scrollState;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollStateParam) {
				scrollState = scrollStateParam;
			}
			
				@Override
				public void onScroll(AbsListView view2, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// 只在滚动过程中到达底部时加载更多
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						return;
					}
					// The last visible position equals the last item, and the footer counts as an
					// item. For example, with 20 rows and the footer, first 15 and visible 6 give
					// 20 == 20, so a load starts.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
						if (hasMore && !loading) {
							requestGifts();
						}
					}
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startHeaderRefresh();
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(),R.layout.refresh_layout, null);
	}
/**
 * 处理礼物返回数据
 * @param response
 */
	protected void handleGiftsResponse(Object response) {
		// The reply belongs to a request superseded by a refresh, so it is dropped. loading must
		// be cleared first, or requestGifts would return early.
		if (refreshQueued) {
			refreshQueued = false;
			loading = false;
			requestGifts();
			return;
		}
		refreshView.finishHeaderRefresh();
		loading = false;
		if (response instanceof JSONObject) {
			JSONObject responseJsonObject = (JSONObject) response;
			int status = responseJsonObject.optInt("statuscode");
			String message = responseJsonObject.optString("message");
			// On an error status or missing data, the server message is shown and the list,
			// hasMore and startIndex stay as they were.
			if (status != 0 || responseJsonObject.optJSONObject("data") == null) {
				Utils.showToastMessage(ShowSelfApp.getInstance()
						.getApplicationContext(), message);
				return;
			}
			ArrayList<GiftNotice> totalList;
			if (!isSender) {
				totalList = GiftNotice.json2MyGiftBean(responseJsonObject
						.optJSONObject("data"));
			} else {
				totalList = GiftNotice.json2MySendGiftBean(responseJsonObject
						.optJSONObject("data"));
			}

			// A reload replaces the rows, also when its first page is empty.
			if (startIndex == 0) {
				giftNotices.clear();
			}
			if (null != totalList && !totalList.isEmpty()) {
				giftNotices.addAll(totalList);
				if (totalList.size() < 20) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				startIndex += totalList.size();
			} else {
				hasMore = false;
			}

			// Footer state 0 means more can load and state 2 means the end.
			if (hasMore) {
				loadMoreFooter.setFooterState(0);
			} else {
				loadMoreFooter.setFooterState(2);
			}
			
			giftAdapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onDataLoaded() {
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// startIndex is reset before the call. If a load is running, requestGifts returns early
		// and the queued flag makes handleGiftsResponse resend the request.
		startIndex = 0;
		refreshQueued = loading;
		requestGifts();
	}
}

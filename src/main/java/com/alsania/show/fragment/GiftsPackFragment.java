/*
 * Shows a room's gift packs in a grid, loaded 20 at a time through RequestTask2 jobs queued on the
 * host activity. The header refresh and the near-bottom scroll both call requestGifts, and
 * refreshMode records which of the two started the request. Replies return through a Handler to
 * handleResult, which updates the paging state and passes the page to appendGifts. appendGifts
 * pads the list with null cells up to a whole row of four and adds one more null cell that the
 * adapter uses as a footer.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.rendalio.ui.R;
import com.alsania.adapter.GiftPackAdapter;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 礼包Fragment
 */
public class GiftsPackFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Offset sent as startindex; it is reset by a header refresh and advanced only by non-empty
	 * pages.
	 */
	private int startIndex = 0;

	private boolean hasMore = true;

	private boolean loading = false;

	private int roomId;

	private int anchorUid;

	private ArrayList<ShowGiftPack> gifts = new ArrayList<ShowGiftPack>();

	private GiftPackAdapter giftAdapter;

	private PullToRefreshView refreshLayout;

	private GridView giftGrid;

	/**
	 * Set to 1 just before a scroll-triggered load and to 2 before a header refresh; appendGifts
	 * reads it to decide whether to drop an old placeholder.
	 */
	private int refreshMode; // 1.底部 2.头部

	/**
	 * Passes each message's what, obj and arg1 to handleResult as tag, result map and an unused
	 * extra value.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleResult(msg.what, msg.obj, msg.arg1);
		}

	};

	public static GiftsPackFragment newInstance(int roomId, int anchorUid) {
		GiftsPackFragment f = new GiftsPackFragment();
		final Bundle args = new Bundle();
		args.putInt("roomid", roomId);
		args.putInt("anchor_uid", anchorUid);
		f.setArguments(args);
		return f;
	}

	/**
	 * 处理消息回调
	 * 
	 * @param args
	 */
	private void handleResult(Object... args) {
		// Whatever the tag or status, each reply hides the progress dialog, stops the header
		// spinner and clears loading.
		Utils.hideProgressDialog(null);
		refreshLayout.finishHeaderRefresh();
		loading = false;
		int tag = (Integer) args[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultMap = (HashMap<String, Object>) args[1];
		if (null != resultMap) {
			int statusCode = ((Integer) resultMap.get(ApiEndpoints.statusCodeKey))
					.intValue();
			String msg = (String) resultMap.get(ApiEndpoints.messageKey);
			switch (tag) {
			case 20014:
				if (statusCode == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<ShowGiftPack> giftPacks = (ArrayList<ShowGiftPack>) resultMap
							.get("giftpack");
					// The list is cleared only when a first page actually brings data, so a
					// refresh that returns nothing leaves the current grid in place.
					if (giftPacks != null && !giftPacks.isEmpty()) {
						if (0 == startIndex) {
							this.gifts.clear();
						}
						// A short page ends paging. Example: 12 packs from startIndex 20 gives
						// startIndex 32 and hasMore false.
						if (giftPacks != null && giftPacks.size() < 20) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += giftPacks.size();
					} else {
						hasMore = false;
					}
					// Called for empty and null pages as well, so the footer cell and the footer
					// progress are still brought up to date.
					appendGifts(giftPacks);
					giftAdapter.notifyDataSetChanged();
				} else {
					Utils.showToastMessage(getActivity(), msg);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps the list shaped for a four-column grid: real packs, null padding to a multiple of
	 * four, then one trailing null. Example: 20 packs give 21 entries; loading 6 more drops a
	 * null, appends them (26), pads to 28 and adds a trailing null, giving 29.
	 */
	private void appendGifts(ArrayList<ShowGiftPack> appendGifts) {
		// remove(Object) with a null value takes out the first null in the list, making room for
		// the new page.
		if (refreshMode == 1 && giftAdapter.getFooterEnabled() && null != appendGifts
				&& !appendGifts.isEmpty()) {
			gifts.remove(gifts.get(gifts.size() - 1));
		}
		if (null != appendGifts && !appendGifts.isEmpty()) {
			gifts.addAll(appendGifts);
			// The remainder is the number of cells used in the last row; 4 minus it gives the
			// number of null cells needed to fill that row.
			final int remainder = gifts.size() % 4;
			if (remainder == 1) {
				gifts.add(null);
				gifts.add(null);
				gifts.add(null);
			} else if (remainder == 2) {
				gifts.add(null);
				gifts.add(null);
			} else if (remainder == 3) {
				gifts.add(null);
			}
			// This extra null is the cell the adapter shows as its footer.
			gifts.add(null);
		}
		// An empty list still gets one null cell, so the footer has a place to show.
		if (gifts.size() == 0)
			gifts.add(null);
		giftAdapter.setFooterEnabled(true);
		// Footer progress 2 is set when the last page was short or empty.
		if (!hasMore || (appendGifts == null || appendGifts.isEmpty()))
			giftAdapter.setFooterProgress(2);
	}

	@Override
	protected void initView() {
		// A GiftFeed view event is logged each time the views are built.
		Tracker tracker = Tracker.getInstance();
		TrackEventBuilder builder = TrackEventBuilder.create();
		builder.withCategory("TreasureBox");
		builder.withPage("GiftPage");
		builder.withAction("GiftFeed");
		builder.withEventType(EventType.View);
		tracker.track(builder.build());

		roomId = getArguments().getInt("roomid");
		this.anchorUid = getArguments().getInt("anchor_uid");
		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_activity);
		giftGrid = (GridView) findViewById(R.id.gv_gift_packet);
		giftAdapter = new GiftPackAdapter(getTaskActivity(), gifts);
		giftGrid.setAdapter(giftAdapter);
		giftGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			int scrollState;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						if (hasMore && !loading) {
							// Marks the request as a load-more and puts the footer into progress
							// state 1 before sending.
							refreshMode = 1;
							giftAdapter.setFooterProgress(1);
							requestGifts();
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}
		});
		// 将事件监听的接口传入进不同的布局中
		refreshLayout.setOnHeaderRefreshListener(this);
		// Requests the initial header refresh once the views are set up.
		refreshLayout.startHeaderRefresh();
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.fragment_gift_packet, null);
	}

	@Override
	public void onDataLoaded() {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull during a pending request is dismissed at once instead of being queued.
		if (loading) {
			refreshLayout.finishHeaderRefresh();
			return;
		}
		startIndex = 0;
		refreshMode = 2;
		requestGifts();
	}

	private void requestGifts() {
		if (!loading) {
			loading = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			RequestTask2 task = new RequestTask2(20014, map);
			map.put("recordnum", 20);
			map.put("startindex", startIndex);
			// type 1 selects gift packs; the notice fragment uses type 2 with the same tag.
			map.put("type", 1);
			map.put("roomid", roomId);
			map.put("anchor_uid", anchorUid);
			getTaskActivity().addTask(task, getActivity(), handler);
		}
	}
}

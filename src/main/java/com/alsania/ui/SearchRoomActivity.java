/*
 * Holds the current keyword, the next start index and the result list shared with
 * SearchUserAdapter, and pages through results as the list scrolls. startSearch resets the paging
 * state and bumps searchSeq, searchRooms sends one page request at a time, and onRoomsLoaded
 * appends or replaces the rows; replies for an earlier keyword are dropped by sequence number.
 * Follow changes go through the task queue, whose replies reach refresh by way of handler.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.rendalio.ui.R;
import com.alsania.adapter.SearchUserAdapter;
import com.alsania.domain.GetSearchRoomParser;
import com.alsania.domain.SearchUserInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Room search: a keyword finds rooms (GetSearchRoomParser, "members" and "is_next"), shown through
 * SearchUserAdapter, which opens a room or follows its anchor through this screen. Keywords that led
 * into a room are kept as search history, shown while there is no result list.
 */
public class SearchRoomActivity extends BaseActivity implements View.OnClickListener {
	private static final int PAGE_SIZE = 20;
	/**
	 * History entries beyond this many are dropped, the oldest first.
	 */
	private static final int MAX_HISTORY = 10;

	/**
	 * Set once the user scrolls the result list; read by the adapter to track a scroll-then-open.
	 */
	public boolean userScrolled = false;
	/**
	 * Set when the results come from a tapped history entry; read by the adapter's tracking.
	 */
	public boolean fromHistory = false;

	private EditText searchEdit;
	private View historyLayout;
	private ListView historyList;
	private ListView resultList;
	private ArrayAdapter<String> historyAdapter;
	private SearchUserAdapter adapter;
	/**
	 * Replaced in init by the stored history; the history adapter is built on that same list, so
	 * changes to it show after notifyDataSetChanged.
	 */
	private List<String> histories = new ArrayList<String>();
	private List<SearchUserInfo> rooms = new ArrayList<SearchUserInfo>();
	private String keyword;
	/**
	 * Offset sent as startindex; it grows by each page's size and goes back to 0 on a new search.
	 */
	private int startIndex = 0;
	private boolean hasMore = false;
	private boolean loading = false;
	/**
	 * A reply whose captured value differs from this one belongs to an older search.
	 */
	private int searchSeq = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			// what is the request code and obj the parsed result, the order refresh expects.
			refresh(msg.what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void init() {
		searchEdit = (EditText) findViewById(R.id.et_search_key);
		historyLayout = findViewById(R.id.ll_search_history);
		historyList = (ListView) findViewById(R.id.lv_search_history);
		resultList = (ListView) findViewById(R.id.lv_search_content);
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		findViewById(R.id.btn_nav_right).setOnClickListener(this);
		findViewById(R.id.search_edit_close).setOnClickListener(this);
		findViewById(R.id.tv_search_history_clear).setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch(searchEdit.getText().toString().trim(), false);
					return true;
				}
				return false;
			}
		});

		histories = UserInfoManager.getSearchHistory();
		historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, histories);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String history = histories.get(position);
				searchEdit.setText(history);
				startSearch(history, true);
			}
		});

		adapter = new SearchUserAdapter(this, getApplicationContext(), rooms);
		resultList.setAdapter(adapter);
		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a touch drag sets the flag; startSearch clears it for each new search.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					userScrolled = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page loads when the last row comes into view and the server said there is
				// more.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& hasMore && !loading) {
					// For example 20 rows with the 12th first visible and 8 visible gives 20 >=
					// 20; loading keeps further scroll events from sending a second request.
					searchRooms();
				}
			}
		});
		showHistory();
	}

	private void showHistory() {
		historyLayout.setVisibility(histories.isEmpty() ? View.GONE : View.VISIBLE);
		resultList.setVisibility(View.GONE);
		historyAdapter.notifyDataSetChanged();
	}

	private void startSearch(String key, boolean byHistory) {
		if (TextUtils.isEmpty(key)) {
			Utils.showToastRes(this, R.string.content_cannot_benull);
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		keyword = key;
		fromHistory = byHistory;
		userScrolled = false;
		startIndex = 0;
		// loading is cleared so the new search is not blocked by a request for the old keyword;
		// that request's reply is then dropped by searchSeq.
		loading = false;
		searchSeq++;
		searchRooms();
	}

	private void searchRooms() {
		// One request at a time: scroll events arriving while a page is loading are ignored.
		if (loading) {
			return;
		}
		loading = true;
		final int seq = searchSeq;
		RequestParams params = new RequestParams();
		params.putString("keyword", keyword);
		params.putInt("startindex", startIndex);
		params.putInt("recordnum", PAGE_SIZE);
		params.putInt("type", 2);
		String url = BaseHttpRequest.resolveUrl(ApiEndpoints.searchUserScript, 0);
		GetSearchRoomParser parser = new GetSearchRoomParser();
		BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
		request.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				// Reply for an earlier search: dropped without touching loading, which the newer
				// request owns.
				if (seq != searchSeq) {
					return;
				}
				onRoomsLoaded((HashMap<Object, Object>) result);
			}
		});
	}

	private void onRoomsLoaded(HashMap<Object, Object> result) {
		loading = false;
		// With no result, loading is cleared but the list is left as it was, so a later scroll can
		// ask again if more pages were expected.
		if (result == null) {
			return;
		}
		Integer statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
		String message = (String) result.get(ApiEndpoints.messageKey);
		if (statusCode == null || statusCode != ApiEndpoints.successCode) {
			Utils.showToastMessage(this, message);
			return;
		}
		List<SearchUserInfo> page = (List<SearchUserInfo>) result.get("members");
		Integer isNext = (Integer) result.get("is_next");
		// The first page replaces the previous rows and later pages append; for example two full
		// pages of 20 leave startIndex at 40.
		if (startIndex == 0) {
			rooms.clear();
		}
		if (page != null) {
			rooms.addAll(page);
			startIndex += page.size();
		}
		// More pages are expected only if the server sets is_next to 1 and this page had rows, so
		// an empty page ends paging.
		hasMore = isNext != null && isNext == 1 && page != null && !page.isEmpty();
		if (rooms.isEmpty()) {
			Utils.showToastRes(this, R.string.search_not_find_user);
		}
		historyLayout.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		adapter.setUsers(rooms);
	}

	/**
	 * Puts the keyword of the current results first in the history, without repeats, keeping the
	 * latest MAX_HISTORY.
	 */
	public void saveSearchHistory() {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// For example history [b, a, c] and keyword a give [a, b, c]; an eleventh keyword drops
		// the last entry.
		histories.remove(keyword);
		histories.add(0, keyword);
		while (histories.size() > MAX_HISTORY) {
			histories.remove(histories.size() - 1);
		}
		UserInfoManager.saveSearchHistory(histories);
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * attentionState 1 follows the anchor and 2 unfollows; relation is the current one, from which
	 * the new one follows once the server agrees.
	 */
	public void toggleFollow(int attentionState, int uid, int relation) {
		// The reply to request 10052 comes back through handler to refresh, which updates the
		// matching rows.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", uid);
		params.put("type", attentionState);
		addTask(new RequestTask2(10052, params), this, handler);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_nav_left) {
			onBackPressed();
		} else if (id == R.id.btn_nav_right) {
			startSearch(searchEdit.getText().toString().trim(), false);
		} else if (id == R.id.search_edit_close) {
			searchEdit.setText("");
			// Clearing the box returns to the history view; the result rows stay in memory until
			// the next search.
			showHistory();
		} else if (id == R.id.tv_search_history_clear) {
			UserInfoManager.clearSearchHistory();
			histories.clear();
			// Both the stored and the in-memory history are emptied, so showHistory hides the
			// history area.
			showHistory();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_room);
		init();
	}

	@Override
	public void refresh(Object... params) {
		// params[0] is the request code and params[1] the parsed result map.
		int action = (Integer) params[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
		if (result == null) {
			return;
		}
		Integer statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
		String message = (String) result.get(ApiEndpoints.messageKey);
		if (action == 10052) {
			if (statusCode != null && statusCode == ApiEndpoints.successCode) {
				// The rows are found by the fuid and type echoed in the reply, and every room with
				// that uid is updated.
				int fuid = (Integer) result.get("fuid");
				int type = (Integer) result.get("type");
				for (SearchUserInfo room : rooms) {
					if (room.getUid() == fuid) {
						// relation: 0 none, 1 followed by them, 2 followed by me, 3 both.
						int relation = room.getRelation();
						if (type == 1) {
							// Following turns 1 into 3 and anything else into 2; any other type
							// turns 3 into 1 and anything else into 0, so relation 2 with type 2
							// gives 0.
							room.setRelation(relation == 1 ? 3 : 2);
						} else {
							room.setRelation(relation == 3 ? 1 : 0);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
			// The server's message is shown for 10052 whether or not it succeeded.
			Utils.showToastMessage(this, message);
		}
	}
}

/*
 * Shows the logged-in user's blocked users page by page and lets the user unblock one of them by
 * long press, or all of them from the title bar button. Every request goes through addTask and its
 * response arrives in refresh. refresh tells the kinds apart by actionCode: 0 for a page load
 * (request 10058), 1 for a single unblock and 2 for unblocking the whole list (both request
 * 10059). Paging keeps startIndex, hasMore and loading in step, and a pull-to-refresh that arrives
 * during a load is queued through refreshQueued so the stale page is dropped. refreshListView then
 * redraws the rows and sets the footer state.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.BlockUserInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlacklistActivity extends BaseActivity implements
		com.alsania.view.PullToRefreshView.OnHeaderRefreshListener,
		OnClickListener {
	private Button right;
	private ListView listView;
	/**
	 * Last scroll state reported by the list; onScroll uses it to skip calls made while idle.
	 */
	private int scrollState;
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set by onHeaderRefresh when a page load is already in flight, so that load's response is
	 * discarded and a fresh first page is requested.
	 */
	private boolean refreshQueued = false;
	private View footerView;
	private LoadingMoreView footerViewController;
	private BlockListAdapter adapter;
	private List<BlockUserInfo> blockUserList = new ArrayList<BlockUserInfo>();
	private PullToRefreshView pullToRefreshView;
	/**
	 * Offset of the next page; grows by the number of rows received and returns to 0 on
	 * pull-to-refresh.
	 */
	private int startIndex = 0;
	private int maxNum = 10;

	private ImmersiveStatusBar immersive;
	/**
	 * Tells refresh how to read the next response: 0 page load, 1 single unblock, 2 unblock all.
	 */
	private int actionCode;
	/**
	 * Row chosen by the last long press; refresh removes this index after a successful single
	 * unblock.
	 */
	private int removePosition;
	/**
	 * Number of responses counted during an unblock-all batch; compared with the list size to know
	 * when the batch is done.
	 */
	private int removeCounter;

	@Override
	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		Button left = (Button) findViewById(R.id.btn_nav_left);
		right = (Button) findViewById(R.id.btn_nav_right);
		immersive=(ImmersiveStatusBar)findViewById(R.id.status_bar);
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.unlock_black);
		right.setTextColor(Color.parseColor("#af41cf"));
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_activity_rank);

		title.setText(R.string.blacklist);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);

		footerViewController = new LoadingMoreView(this);
		footerView = footerViewController.createView();
		listView.addFooterView(footerView);
		adapter = new BlockListAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				BlacklistActivity.this.scrollState = scrollState;
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Calls made while the list is idle are ignored, so only an active scroll loads
				// more.
				if (BlacklistActivity.this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					return;
				}
				// 判断是否滚到最后一行
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1
						&& hasMore) {
					loadBlockUsers();
					footerViewController.setFooterState(1);
				}
			}
		});
	}

	private void loadBlockUsers() {
		// actionCode is reset even when the guard below returns, so the next response is read as a
		// page.
		actionCode = 0;
		// Continues only when more pages exist and no page request is in flight.
		if (!(hasMore && !loading)) {
			return;
		}
		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		// Requests up to maxNum rows starting at startIndex, for example rows 10 to 19 on the
		// second page.
		params.put("startIndex", startIndex);
		params.put("recordNum", maxNum);
		RequestTask2 task = new RequestTask2(10058,
				params);
		addTask(task, this);
	}

	private void refreshListView() {
		pullToRefreshView.finishHeaderRefresh();
		// An empty list shows the empty-state image in the footer instead of a footer state.
		if (blockUserList.size() == 0) {
			footerViewController.showEmpty(R.drawable.fish_nothing, "空空如也...", 178);
		} else {
			if (hasMore) {
				footerViewController.setFooterState(0);// 未加载完成
			} else {
				footerViewController.setFooterState(2);// 已经全部加载完成
			}
		}
		adapter.notifyDataSetChanged();
	}


	private void unblockUser(int uid) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		// Type 2 with the other user's uid as fuid is the unblock request.
		params.put("fuid", uid);
		params.put("type", 2);
		RequestTask2 task = new RequestTask2(10059, params);
		addTask(task, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.btn_nav_right:
			Utils.createCustomDialog(this, null,
					getString(R.string.clear_black_list),
					getString(R.string.negative),
					getResources().getColor(R.color.custom_dialog_negative),
					getString(R.string.positive),
					getResources().getColor(R.color.custom_dialog_positive),
					new BooleanCallback() {

						@Override
						public void onResult(boolean shouldUnblock) {
							if (shouldUnblock) {
								// With an empty list nothing is sent and no progress dialog
								// appears.
								if (blockUserList.size() <= 0) {
									return;
								}
								actionCode = 2;
								// One request per user goes out at once; removeCounter counts
								// their responses in refresh.
								removeCounter = 0;
								Utils.showDefaultProgressDialog(BlacklistActivity.this);
								for (BlockUserInfo block : blockUserList) {
									unblockUser(block.getUid());
								}
							}
						}
					}, true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_blacklist);
		StatusBarUtils.setTransparentMarginTop(this, null);
		init();

		pullToRefreshView.startHeaderRefresh();
		StatusBarUtils.applyStatusBarColor(this, immersive, R.color.navigationbar_bg, true);
	}

	@Override
	public void refresh(Object... params) {
		loading = false;
		// A pull-to-refresh came in while this page was loading: the response is dropped and
		// loading restarts from index 0.
		if ((Integer) params[0] == 10058 && refreshQueued) {
			refreshQueued = false;
			loadBlockUsers();
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (null != map) {
			Integer statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String message = (String) map.get(ApiEndpoints.messageKey);
			if (statusCode == 0) {
				if (actionCode == 0) {
					// startIndex 0 means a first page, so the old rows are replaced rather than
					// appended.
					if (startIndex == 0) {
						blockUserList.clear();
					}
					@SuppressWarnings("unchecked")
					List<BlockUserInfo> lists = (List<BlockUserInfo>) map
							.get("blockusers");
					if (lists != null) {
						blockUserList.addAll(lists);
						// A full page of 10 keeps hasMore true; pages of 10 and then 4 rows end
						// with startIndex 14 and hasMore false.
						if (lists.size() < maxNum) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += lists.size();
					} else {
						hasMore = false;
					}
					if (blockUserList.size() > 0) {
						if (!right.isShown()) {
							right.setVisibility(View.VISIBLE);
						}
					}
				} else if (actionCode == 1) {
					// Removes the row picked at long press, using removePosition as set then.
					blockUserList.remove(removePosition);
					Utils.hideProgressDialog(this);
				} else if (actionCode == 2) {
					// Successes and failures both count, so with 3 users the third response clears
					// the whole list whatever its status.
					removeCounter++;
					if (removeCounter == blockUserList.size()) {
						Utils.hideProgressDialog(this);
						blockUserList.clear();
					}
				}
			} else {
				if (actionCode == 2) {
					removeCounter++;
					if (removeCounter == blockUserList.size()) {
						Utils.hideProgressDialog(this);
						blockUserList.clear();
					}
				} else if (actionCode == 1) {
					// A failed single unblock only closes the progress dialog and leaves the row
					// in place.
					Utils.hideProgressDialog(this);
				}
				Utils.showToastMessage(getApplicationContext(), message);
			}
		}
		// Runs after every response, which also ends the pull-to-refresh animation.
		refreshListView();

		// Unregisters when no batch is being counted, or when the counter equals the current list
		// size.
		if (0 == removeCounter) {
			ServiceRequestManager.unregisterActivity(this);
		} else if (removeCounter == blockUserList.size()) {
			ServiceRequestManager.unregisterActivity(this);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts paging from the first page; if a load is in flight, loadBlockUsers returns at
		// its guard and refreshQueued triggers the reload when that load's response arrives.
		startIndex = 0;
		hasMore = true;
		refreshQueued = loading;
		loadBlockUsers();
	}

	/**
	 * Reads blockUserList directly, so it must be notified after every change, which
	 * refreshListView does.
	 */
	private class BlockListAdapter extends BaseAdapter {
		ImageLoader imageLoader = ImageLoader.getInstance(getApplicationContext());
		private ViewHolder holder;

		@Override
		public int getCount() {
			return blockUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return blockUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Age, star sign and relative time are all derived from the user's birthday and
			// dateline on each bind.
			final BlockUserInfo user = blockUserList.get(position);
			String name = user.getNickname();
			int age = Utils.getAge(user.getBirthday());
			String starName = Utils.getConstellation(user.getBirthday());
			String time = Utils.formatTimeAgo(user.getDateline());

			// Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
			// views again.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.setting_blacklist_item, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.iv_setting_blacklist_avatar);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_setting_blacklist_name);
				holder.age = (TextView) convertView
						.findViewById(R.id.tv_setting_blacklist_age);
				holder.star = (TextView) convertView
						.findViewById(R.id.tv_setting_blacklist_star);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_setting_blacklist_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A new listener is set on every bind so a recycled row carries its current position.
			convertView.setOnLongClickListener(new BlockLongClickListener(
					position));

			imageLoader.displayImage(user.getAvatar(), holder.avatar);
			holder.avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the avatar opens that user's card, passing the uid as "id".
					Intent intent = new Intent(getApplicationContext(), CardActivity.class);
					intent.putExtra("id", user.getUid());
					BlacklistActivity.this.startActivity(intent);
				}
			});
			holder.name.setText(name);
			// Gender 2 shows the female symbol and background; every other value shows the male
			// ones.
			if (user.getGender() == 2) {
				holder.age.setText(age + " ♀");
				holder.age.setBackgroundResource(R.drawable.female_age_bg);
			} else {
				holder.age.setText(age + " ♂");
				holder.age.setBackgroundResource(R.drawable.male_age_bg);
			}
			holder.star.setText(starName);
			holder.time.setText(time);
			return convertView;
		}

		private class ViewHolder {
			ImageView avatar;
			TextView name;
			TextView age;
			TextView star;
			TextView time;
		}
	}

	/**
	 * Keeps the row position from bind time and asks for confirmation before a single unblock.
	 */
	private class BlockLongClickListener implements OnLongClickListener {
		private int pos;

		public BlockLongClickListener(int position) {
			pos = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// Stored before the dialog, so a later long press on another row replaces it.
			removePosition = pos;
			Utils.createCustomDialog(BlacklistActivity.this, null,
					getString(R.string.delete_black_alert),
					getString(R.string.negative),
					getResources().getColor(R.color.custom_dialog_negative),
					getString(R.string.positive),
					getResources().getColor(R.color.custom_dialog_positive),
					new BooleanCallback() {

						@Override
						public void onResult(boolean shouldUnblock) {
							if(shouldUnblock){
								actionCode = 1;
								removeCounter = 0;
								unblockUser(blockUserList.get(pos).getUid());
								Utils.showDefaultProgressDialog(BlacklistActivity.this);
							}
						}
					}, true);
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the list when the activity is destroyed.
		if (null != blockUserList) {
			blockUserList.clear();
			blockUserList = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

/*
 * Shows the user's conversation list. A background thread reads one page of conversations from
 * MessageDao and keeps only the first service-center row of that page, placed at the front. It
 * then posts loadMoreTask to the UI thread, which adds the page to cachedMessages and moves the
 * paging position forward. refreshList merges serverMessages, which refresh fills from action
 * 200035, with cachedMessages into messages, sorts them and hands them to the adapter.
 * NotifyReceiver and onRestart both reset paging and reload from the first page. Item clicks
 * subtract unread counts from the shared NotificationNumber and open the matching screen.
 */
package com.alsania.ui.notificationbox;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import chat.entity.MessageUserInfo;
import chat.entity.NotificationNumber;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.MyFollowFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.OpenfireManager;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;

import app.chat.ChatManager;
import app.chat.ui.ChatListAdapter;
import app.emoji.ChatMessageUtils;
import app.message.MessageDao;

import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuCreator;
import swipemenu.SwipeMenuItem;
import swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 *  会话列表页面
 *
 */
public class ChatMenuActivity extends BaseActivity {

	/**
	 * List the adapter displays, rebuilt by refreshList and also edited directly by the swipe
	 * menu; onDestroy sets it to null, which is why refreshList and markAllRead check for null.
	 */
	private ArrayList<MessageUserInfo> messages = new ArrayList<MessageUserInfo>();
	// 服务器上的消息
	private ArrayList<MessageUserInfo> serverMessages = new ArrayList<MessageUserInfo>();
	// 缓存列表中的消息
	private ArrayList<MessageUserInfo> cachedMessages = new ArrayList<MessageUserInfo>();

	private ChatListAdapter adapter;
	private ImageView readAllView; // 显示清楚未读消息
	private SwipeMenuListView listView;
	private LoginResultInfo loginInfo;
	private LoadingMoreView footerHelper;
	private View footerView;
	private ImageView backButton;

	/**
	 * Offset of the next page read from MessageDao; it grows by pageSize only after a full page
	 * and goes back to 0 in NotifyReceiver and onRestart.
	 */
	private int startIndex;
	private int scrollState;
	private int pageSize = 20;
	/**
	 * Becomes false after a page shorter than pageSize, and loadMessages does nothing until a
	 * reset sets it back to true.
	 */
	private boolean hasMore = true;
	private MessageDao chatDao;
	/**
	 * Hand-off between the loader thread, which fills it, and loadMoreTask on the UI thread, which
	 * consumes it and sets it to null; null means no page is ready.
	 */
	List<MessageUserInfo> pendingMessages;
	// Number of rows read from storage for the pending page, before service-center rows are collapsed.
	private int pendingPageCount;
	private NotificationNumber notificationNum = NotificationNumber
			.getShareNotificationNum();
	/**
	 * JSON body sent through OpenfireManager to every conversation that markAllRead clears.
	 */
	String ackPayload = "{\"type\":4,\"_seq\":\"0\"}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		chatDao = new MessageDao();
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alsania.receive_openfiremsg");
		receiver = new NotifyReceiver();
		// Not exported, so only broadcasts from this app reach the receiver; it must be
		// unregistered in onDestroy.
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		backButton = (ImageView) findViewById(R.id.btn_board_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatMenuActivity.this.finish();
			}
		});
        //全部已读
		readAllView = (ImageView) findViewById(R.id.tv_news_all_read);
	    // readAllView was assigned just above, so the null guard in refreshBadge passes here.
	    refreshBadge();

		loginInfo = AppPreferences.loadLoginInfo(this.getApplicationContext());

		listView = (SwipeMenuListView) findViewById(R.id.lv_system_notification);
		// The adapter gets the same messages instance, so in-place edits followed by
		// notifyDataSetChanged show up in the view.
		adapter = new ChatListAdapter(this, messages, chatDao);
		footerHelper = new LoadingMoreView(this);
		footerView = footerHelper.createView();
		// The footer is added before setAdapter further down, an order that older ListView
		// versions require.
		listView.addFooterView(footerView);

		readAllView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				markAllRead();
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				// set item width
				openItem.setWidth(DisplayUtils.dp2pxForContext(ChatMenuActivity.this, 90.0F));
				// set item title
				openItem.setTitleSize(18);
				// set item title color
				openItem.setTitleColor(Color.WHITE);
				openItem.setTitle("删除");
				// add to menu
				menu.addMenuItem(openItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				MessageUserInfo info = messages.get(position);
				int uid = info.getFuid();
				switch (index) {
				case 0:
					// 系统、赞和好友动态会话不删除本地记录
					if (uid != 1000038
							&& uid != 1000042
							&& uid != 1000048) {
						cachedMessages.remove(info);
						if (cachedMessages != null
								&& cachedMessages.contains(info)) {
							cachedMessages.remove(info);
						}
						chatDao.deleteConversation(loginInfo.getUserId(), uid);
						NotificationNumber
								.getShareNotificationNum()
								.setChatNum(
										chatDao.getUnreadSum(loginInfo.getUserId()));
					}
					// Also removed from serverMessages so the next refreshList does not bring the
					// row back.
					if (serverMessages != null
							&& serverMessages.contains(info)) {
						serverMessages.remove(info);
					}
					// Removes by index, so position must still match the row the menu was opened
					// on.
					messages.remove(position);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only user-driven scrolling loads more; layout passes while idle never start a
				// load.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					return;
				// True when the last adapter row, the footer, is visible; for example first 10,
				// visible 11, total 21 gives 20 == 20.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					if (hasMore)
						loadMessages(loadMoreTask);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ChatMenuActivity.this.scrollState = scrollState;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the footer gives position == messages.size(), so the click is ignored.
				if (position >= messages.size())
					return;
				Intent intent = new Intent();
				int fuid = messages.get(position).getFuid();
				// The three fixed uids open their own screens: the first two reset the discuss or
				// praise counter, and the third opens FindActivity hosting MyFollowFragment with
				// type 2.
				if (fuid == 1000038) {
					notificationNum.setDiscussNum(0);
					intent.setClass(ChatMenuActivity.this,
							DiscussNotificationAcitvity.class);
					startActivity(intent);
				} else if (fuid == 1000042) {
					notificationNum.setPraiseNum(0);
					intent.setClass(ChatMenuActivity.this,
							PariseNotificationActivity.class);
					intent.putExtra("id", loginInfo.getUserId());
					startActivity(intent);
				} else if (fuid == 1000048) {
					intent.setClass(ChatMenuActivity.this, FindActivity.class);
					intent.putExtra("className",
							MyFollowFragment.class.getName());
					intent.putExtra("title", "好友动态");
					intent.putExtra("type", 2);
					startActivity(intent);
				} else {
					if (position >= messages.size()) {
						return;
					}
					// For service-center conversations, the conversation's unread count is still
					// taken off the chat total, but the service-center screen opens instead of a
					// direct chat.
					if (ServiceCenterManager.isServiceCenterUid(fuid)) {
						int notReadNum = chatDao.getNotReadNum(AppPreferences
										.loadLoginInfo(view.getContext())
										.getUserId(), adapter.getItem(position).getFuid());
						notificationNum
								.setChatNum(notificationNum.getChatNum()
										- notReadNum);
						ServiceCenterManager.getInstance().showCustomerUser(
								ChatMenuActivity.this);
					} else {
						int notReadNum = chatDao.getNotReadNum(AppPreferences
										.loadLoginInfo(view.getContext())
										.getUserId(), adapter.getItem(position).getFuid());
						notificationNum
								.setChatNum(notificationNum.getChatNum()
										- notReadNum);
						ChatManager
								.openChatWithGenderAndOfficialFlag(
										ChatMenuActivity.this,
										fuid,
										messages.get(position).getAvatar(),
										messages.get(position).getNickname(),
										messages.get(position).getIsOfficial(),
										messages.get(position).getGender());
					}
				}
				// Sent after every handled click so listeners can recompute chat state.
				sendBroadcast(new Intent(ThemeColors.ACTION_CHAT_CHANGED));
			}
		});
		// Loads the first page; startIndex is still 0, so loadMoreTask replaces the cache.
		loadMessages(loadMoreTask);

	}

	/**
	 * Shows the read-all button only when the shared count text is non-empty; the null guard
	 * covers calls made before onCreate assigns the view.
	 */
	private void refreshBadge() {
		if(readAllView == null){
			return;
		}		if (!TextUtils.isEmpty(NotificationNumber.getShareNotificationNum().getShowSlefMsgTotalNum())) {
			readAllView.setVisibility(View.VISIBLE);
		}else {
			readAllView.setVisibility(View.GONE);
		}
	}

	/**
	 * The last loader started; checking whether it is still alive stops loads from overlapping.
	 */
	Thread loadThread;

	/**
	 * A call made while a loader is still running, or after the last page, is dropped, not queued,
	 * so a reset that arrives during a load waits for the next trigger.
	 */
	private void loadMessages(final Runnable callback) {
		// 如果上一个线程没有执行完成的话，不能启动
		if (loadThread != null && loadThread.isAlive())
			return;
		if (!hasMore)
			return;
		loadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				pendingMessages = null;
				List<MessageUserInfo> conversationList = new ArrayList<MessageUserInfo>();
				// Only the first service-center row of the page is kept; for example, a page with
				// 3 such rows among 20 yields 18 entries.
				MessageUserInfo serviceCenterMsg = null; // 平台会话
				List<MessageUserInfo> messageUserInfoList = chatDao
						.listUsers(loginInfo.getUserId(), startIndex, pageSize);
				for (MessageUserInfo item : messageUserInfoList) {
					if (!ServiceCenterManager.isServiceCenterUid(item
							.getFuid())) {
						conversationList.add(item);
						continue;
					}
					if (serviceCenterMsg == null) {
						serviceCenterMsg = item;
					}
				}
				// The raw row count is saved before collapsing, so a full page of 20 still counts
				// as full and paging continues.
				pendingPageCount = messageUserInfoList.size();
				pendingMessages = new ArrayList<MessageUserInfo>();
				if (serviceCenterMsg != null) {
					pendingMessages.add(serviceCenterMsg); // 平台会话放在第一位
				}
				pendingMessages.addAll(conversationList);

				for (MessageUserInfo item : pendingMessages) {
					String message = item.getMessage();
					// Emoji parsing runs on the loader thread, before the UI callback is posted.
					ChatMessageUtils.parseEmoji(message);
				}
				if (callback != null) {
					// Posted to the UI thread so the lists and adapter change only there.
					runOnUiThread(callback);
				}
			}
		});
		loadThread.start();
	}

	/**
	 * With pageSize 20, a page of 20 rows moves startIndex from 0 to 20 and keeps hasMore true; a
	 * page of 7 sets hasMore to false and leaves startIndex unchanged.
	 */
	private Runnable loadMoreTask = new Runnable() {

		@Override
		public void run() {
			if (pendingMessages == null)
				return;
			// startIndex 0 means the first page, so the cache is replaced instead of added to.
			if (startIndex == 0) {
				cachedMessages.clear();
			}
			if (pendingPageCount < pageSize) {
				hasMore = false;
			} else {
				hasMore = true;
				startIndex += pageSize;
			}
			cachedMessages.addAll(pendingMessages);
			pendingMessages.clear();
			pendingMessages = null;
			refreshList();
		}
	};

	/**
	 * 将所有未读会话标记为已读
	 *
	 */
	private void markAllRead() {
		// The database and counters are updated at once on the UI thread; only the
		// acknowledgements are sent on a separate thread.
		if (messages == null || messages.size() == 0)
			return;
		final OpenfireManager openfire = OpenfireManager.getInstance();
		final List<MessageUserInfo> unReadMessages = new ArrayList<MessageUserInfo>();
		// 未读消息
		for (MessageUserInfo messageUserInfo : messages) {
			if (messageUserInfo.getNotReadNum() > 0) {
				unReadMessages.add(messageUserInfo);
				chatDao.markConversationRead(1, messageUserInfo.getFuid(),
						AppPreferences
								.loadLoginInfo(ShowSelfApp.getAppContext())
								.getUserId());
				messageUserInfo.setNotReadNum(0);
			}
		}
		// Network sends run off the UI thread; an exception ends the remaining sends and is only
		// printed.
		new Thread() {

			public void run() {
				try {
					for (MessageUserInfo messageUserInfo : unReadMessages) {
						openfire.sendChatMessage("" + messageUserInfo.getFuid(), ackPayload, ChatMenuActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Cached rows are zeroed too, so the next refreshList rebuild does not bring back their
		// unread counts.
		for (MessageUserInfo messageUserInfo : cachedMessages) {
			if (messageUserInfo.getNotReadNum() > 0) {
				messageUserInfo.setNotReadNum(0);
			}
		}
		adapter.setMessages(messages);
		// The total is set straight to 0 instead of being recomputed from storage.
		notificationNum.setChatNum(0);
		sendBroadcast(new Intent(ThemeColors.ACTION_CHAT_CHANGED));
		readAllView.setVisibility(View.GONE);
	}

	/**
	 * Collections.sort is stable, so entries equal in both keys keep server rows ahead of cached
	 * rows.
	 */
	protected void refreshList() {
		if (messages == null)
			return;
		messages.clear();
		messages.addAll(serverMessages);
		messages.addAll(cachedMessages);
		Collections.sort(messages, new MessageComparator());
		adapter.setMessages(messages);
	}

	/**
	 * Sorts by unread count, highest first, then by dateline, newest first. It returns 0 for
	 * entries equal in both.
	 */
	public class MessageComparator implements Comparator<MessageUserInfo> {

		@Override
		public int compare(MessageUserInfo msg1, MessageUserInfo msg2) {
			// For example, unread counts 3 and 1 give 1 - 3 = -2, so the row with 3 unread comes
			// first.
			if (msg1.getNotReadNum() != msg2.getNotReadNum()) {
				return msg2.getNotReadNum() - msg1.getNotReadNum();
			}
			if (msg2.getDateline() > msg1.getDateline()) {
				return 1;
			}
			if (msg2.getDateline() < msg1.getDateline()) {
				return -1;
			}
			return 0;
		}

	}

	NotifyReceiver receiver;

	/**
	 * On each chat broadcast it recomputes the shared chat count from storage, empties
	 * cachedMessages and reloads from the first page; serverMessages is kept.
	 */
	public class NotifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationNumber
					.getShareNotificationNum()
					.setChatNum(chatDao.getUnreadSum(loginInfo.getUserId()));
			cachedMessages.clear();
			startIndex = 0;
			hasMore = true;
			loadMessages(loadMoreTask);
			refreshBadge();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (messages != null) {
			messages.clear();
			// Later refreshList or markAllRead calls return early because of this null.
			messages = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Same reset as NotifyReceiver, so messages that arrived while the screen was stopped
		// appear.
		NotificationNumber.getShareNotificationNum().setChatNum(
				chatDao.getUnreadSum(loginInfo.getUserId()));
		cachedMessages.clear();
		startIndex = 0;
		hasMore = true;
		loadMessages(loadMoreTask);
		refreshBadge();
	}

	@Override
	public void refresh(Object... params) {
		ServiceRequestManager.unregisterActivity(ChatMenuActivity.this);
		// params[0] is the action code and params[1] the result map, which may be null.
		int action = (Integer) params[0];
		HashMap<String, Object> jsonResult = (HashMap<String, Object>) params[1];
		if (jsonResult != null) {
			int statusCode = (Integer) jsonResult
					.get(ApiEndpoints.statusCodeKey);
			String message = (String) jsonResult.get(ApiEndpoints.messageKey);
			switch (action) {
			case 200035:
				if (statusCode == 0) {
					ArrayList<MessageUserInfo> showSelfUserList = (ArrayList<MessageUserInfo>) jsonResult
							.get("showselfMsg");
					// A missing list keeps the previous server rows, but the list is still rebuilt
					// and sorted.
					if (showSelfUserList != null) {
						serverMessages.clear();
						serverMessages.addAll(showSelfUserList);
					}
					refreshList();
				} else {
					Utils.showToastMessage(ChatMenuActivity.this, message);
				}
				break;
			}
		}
	}

	@Override
	public void init() {

	}
}

/*
 * Shows the signed-in user's chat conversations as a paged list with swipe-to-delete and an
 * all-read action. onResume and ChatChangeReceiver both reset paging and call loadNextPage. Its
 * background thread reads one page from MessageDao into pageItems and posts reloadTask. reloadTask
 * appends that page to loadedList and calls refreshList, which copies and sorts it into
 * displayList; fetchUserDetails then updates profile fields from EmojiRepository. The loading,
 * reloadPending, hasMore and pageOffset fields link these steps. initViews needs the activity
 * captured in onCreate, and it must run before onResume, because onResume uses dbStore and the
 * views that initViews creates.
 */
package chat.ui.fragment;

import androidx.core.content.ContextCompat;
import android.app.Activity;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.ChatManager;
import app.chat.ui.ChatListAdapter;
import app.emoji.ChatMessageUtils;
import app.analytics.ClickType;
import app.analytics.EventBuilder;
import app.message.MessageDao;
import app.message2.ChatConnection;
import app.request.EmojiRepository;
import app.request.MapCallback;
import app.ui.util.ChatActions;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;

import chat.entity.MessageUserInfo;
import chat.entity.NotificationNumber;
import chat.entity.SJChatUserInfo;
import chat.entity.SjChatLoginResultInfo;

import com.sssp.sjchat.R;

import com.alsania.view.ImmersiveStatusBar;
import com.alsania.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import com.alsania.view.LoadingMoreView;
import swipemenu.SwipeMenu;
import swipemenu.SwipeMenuCreator;
import swipemenu.SwipeMenuItem;
import swipemenu.SwipeMenuListView;

public class SJChatMenuFragment extends SJChatBaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private ImmersiveStatusBar statusBar;
    private SwipeMenuListView listView;
    private ChatListAdapter adapter;
    /**
     * Registered in initViews and unregistered in onDestroy, so both calls must stay paired on the
     * same activity.
     */
    ChatChangeReceiver receiver;
    private ConstraintLayout emptyLayout;
    private Context context;
    private ImageView allReadButton;
    private Thread loadThread;
    /**
     * Set to true before the loader thread starts and cleared only by reloadTask on the UI thread,
     * so at most one page query runs at a time.
     */
    private boolean loading;
    /**
     * Set when a reset to offset 0 arrives during a load, so reloadTask restarts from the first
     * page instead of appending the stale page.
     */
    private boolean reloadPending;
    /**
     * Sorted copy of loadedList that the adapter shows; list positions from click and swipe
     * callbacks index into it.
     */
    private ArrayList<MessageUserInfo> displayList = new ArrayList<>();
    /**
     * Pages accumulated in query order across loadNextPage calls; cleared whenever paging restarts
     * at offset 0.
     */
    private ArrayList<MessageUserInfo> loadedList = new ArrayList<>();
    /**
     * Row offset of the next page to query; reloadTask advances it by pageSize only after a full
     * page arrives.
     */
    private int pageOffset;
    private int pageSize = 20;
    /**
     * Becomes false once a page comes back shorter than pageSize, which stops both
     * scroll-triggered and direct loads.
     */
    private boolean hasMore = true;
    private boolean showBack;
    private NotificationNumber notificationNum = NotificationNumber.getShareNotificationNum();
    /**
     * Fixed payload sent once per conversation by markAllRead after its unread count is cleared
     * locally.
     */
    String ackPayload = "{\"type\":4,\"_seq\":\"0\"}";
    private LoadingMoreView footerHelper;
    private View footerView;
    private MessageDao dbStore;
    /**
     * Last state reported by onScrollStateChanged; onScroll compares it with 0 so that only an
     * active scroll can trigger paging.
     */
    private int scrollState;
    private SjChatLoginResultInfo loginInfo;
    private Activity activity;
    /**
     * Gates reportChatClick; false by default until setTrackEnabled is called.
     */
    private boolean trackEnabled = false;


    /**
     * Stores showBack in the arguments bundle so that onCreate can read it back, including when
     * the fragment is recreated.
     */
    public static SJChatMenuFragment newInstance(boolean showBack) {
        SJChatMenuFragment fragment = new SJChatMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The all-read button is visible exactly when the shared counter's getShowSlefMsgTotalNum
     * string is non-empty; before initViews the null check makes this a no-op.
     */
    private void updateUnreadIndicator() {
        if (allReadButton == null) {
            return;
        }
        NotificationNumber number = NotificationNumber.getShareNotificationNum();
        if (!TextUtils.isEmpty(number.getShowSlefMsgTotalNum())) {
            allReadButton.setVisibility(View.VISIBLE);
        } else {
            allReadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one page of conversations on a background thread and then posts task to the UI thread.
     * A call made while the previous load is still running is dropped, except that a call from
     * offset 0 makes that load's task start over from the first page. Nothing runs once hasMore
     * is false.
     */
    private void loadNextPage(final Runnable task) {
        if (loading) {
            if (pageOffset == 0) {
                reloadPending = true;
            }
            return;
        }
        if (hasMore) {
            loading = true;
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // pageItems is locked while it is rebuilt; reloadTask reads it on the UI
                    // thread after this block has finished posting.
                    synchronized (pageItems) {
                        List<MessageUserInfo> rest = new ArrayList<>();
                        List<MessageUserInfo> queried = dbStore.listUsers(loginInfo.getUserId(), pageOffset, pageSize);
                        // Only the first in-range conversation is kept, and it is placed at the front of the page.
                        MessageUserInfo inRange = null;
                        for (MessageUserInfo u : queried) {
                            if (CommonUtils.isInRange(u.getFuid())) {
                                if (inRange == null) {
                                    inRange = u;
                                }
                            } else {
                                rest.add(u);
                            }
                        }
                        List<MessageUserInfo> sorted = new ArrayList<>();
                        if (inRange != null) {
                            sorted.add(inRange);
                        }
                        sorted.addAll(rest);
                        // Each message in the page is passed through ChatMessageUtils.process off
                        // the UI thread, before the rows are handed to the adapter.
                        for (MessageUserInfo su : sorted) {
                            ChatMessageUtils.process(su.getMessage());
                        }
                        pageItems.clear();
                        pageItems.addAll(sorted);
                        if (task != null) {
                            activity.runOnUiThread(task);
                        }
                    }
                }
            });
            loadThread.start();
        }
    }

    /**
     * Only rows in displayList with unread messages are marked read in the store and acknowledged;
     * with an empty list nothing happens.
     */
    private void markAllRead() {
        if (displayList == null || displayList.size() == 0) {
            return;
        }
        final ChatConnection sendMsg = ChatConnection.getInstance();
        final List<MessageUserInfo> readUsers = new ArrayList<>();
        for (MessageUserInfo mu : displayList) {
            if (mu.getNotReadNum() > 0) {
                readUsers.add(mu);
                // The store is updated and the count zeroed on the UI thread before the acks go
                // out, so the list shows zero even if sending later fails.
                dbStore.markConversationRead(1, mu.getFuid(), loginInfo.getUserId());
                mu.setNotReadNum(0);
            }
        }
        // Acks are sent on a separate thread in one loop; the first exception stops the remaining
        // sends and is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    for (MessageUserInfo mu : readUsers) {
                        sendMsg.sendMessage(mu.getFuid() + "", ackPayload, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Clears counts held in loadedList as well, so a later refreshList sorts these rows as
        // read.
        for (MessageUserInfo mu : loadedList) {
            if (mu.getNotReadNum() > 0) {
                mu.setNotReadNum(0);
            }
        }
        adapter.setMessages(displayList);
        // The shared chat counter is forced to 0 rather than recomputed from the store, and the
        // notification action broadcast lets listeners pick up the change.
        notificationNum.setChatNum(0);
        Intent intent = new Intent();
        intent.setAction(ChatActions.notificationAction);
        activity.sendBroadcast(intent);
        allReadButton.setVisibility(View.GONE);
    }

    /**
     * Sends a navigation event carrying the user id, the target id and a true status, but only
     * when tracking was enabled.
     */
    private void reportChatClick(String actionLabel, int targetUserId) {
        if (!trackEnabled) {
            return;
        }
        ChatManager manager = ChatManager.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("Navigation");
        builder.setAction("PrivateChat");
        builder.setLabel(actionLabel);
        builder.setClickType(ClickType.Click);
        builder.addParam("uid", loginInfo.getUserId());
        builder.addParam("touid", targetUserId);
        builder.addParam("status", Boolean.TRUE);
        manager.sendEvent(builder.build());
    }

    @Override
    public int getLayoutId() {
        return R.layout.sjchat_menu;
    }

    @Override
    public void initViews(View rootView) {
        dbStore = new MessageDao();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsania.receive_openfiremsg");
        filter.addAction("sjchat_recall");
        filter.addAction("sjchat_change_nickname");
        receiver = new ChatChangeReceiver();
        // The receiver is not exported, so only broadcasts from this app for the three actions
        // above trigger a reload.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        backButton = (ImageView) findViewInRoot(R.id.btn_board_left);
        backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
        allReadButton = (ImageView) findViewInRoot(R.id.tv_news_all_read);
        emptyLayout = (ConstraintLayout) findViewInRoot(R.id.constraintLayout_no_chat);
        backButton.setOnClickListener(this);

        updateUnreadIndicator();
        loginInfo = GiftPrefs.getLoginInfo();
        listView = (SwipeMenuListView) findViewInRoot(R.id.lv_system_notification);
        // The adapter is given displayList, and refreshList later clears and refills that same
        // list, so the list object itself is never replaced.
        adapter = new ChatListAdapter(activity, displayList, dbStore);

        footerHelper = new LoadingMoreView(activity);
        footerView = footerHelper.createView();
        // The footer adds one row after the data rows, so callbacks can report a position equal to
        // displayList.size(), which the item click handler ignores.
        listView.addFooterView(footerView);

        allReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one swipe action, which becomes index 0 in onMenuItemClick.
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(CommonUtils.dipToPx(context, 90.0F));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                MessageUserInfo item = displayList.get(position);
                int conversationId = item.getFuid();
                if (index == 0) {
                    // Rows with these three ids are removed only from displayList; their stored
                    // conversation, loadedList entry and unread counter are left unchanged, so
                    // they return on the next reload.
                    if (conversationId != 1000038 && conversationId != 1000042 && conversationId != 1000048) {
                        loadedList.remove(item);
                        if (loadedList != null && loadedList.contains(item)) {
                            loadedList.remove(item);
                        }
                        dbStore.deleteConversation(loginInfo.getUserId(), conversationId);
                        NotificationNumber number = NotificationNumber.getShareNotificationNum();
                        // The unread total is recomputed from the store after the delete, not
                        // decremented, so it matches what remains on disk.
                        int chatNumber = dbStore.getUnreadSum(loginInfo.getUserId());
                        number.setChatNum(chatNumber);
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ChatActions.notificationAction);
                        context.sendBroadcast(broadcastIntent);
                    }
                    displayList.remove(position);
                    adapter.notifyDataSetChanged();
                    // The empty layout and the list swap visibility, the same rule that
                    // refreshList applies.
                    if (displayList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    updateUnreadIndicator();
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this fires when the last row is visible
                // during a scroll; for example first 10, visible 11, total 21 gives 20 == 20.
                if (scrollState != 0 && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    if (hasMore) {
                        loadNextPage(reloadTask);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                SJChatMenuFragment.this.scrollState = scrollState;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Excludes the footer row, whose position equals displayList.size().
                if (position < displayList.size()) {
                    int targetId = displayList.get(position).getFuid();
                    if (position < displayList.size()) {
                        if (CommonUtils.isInRange(targetId)) {
                            // For in-range ids the stored unread count for that conversation is
                            // subtracted from the shared counter before customer service opens;
                            // the row itself is not marked read here.
                            int unread = dbStore.getNotReadNum(loginInfo.getUserId(), adapter.getItem(position).getFuid());
                            notificationNum.setChatNum(notificationNum.getChatNum() - unread);
                            ChatManager.getInstance().showCustomerService();
                        } else {
                            ChatManager manager = ChatManager.getInstance();
                            EventBuilder builder = EventBuilder.create();
                            builder.setCategory("Chat");
                            builder.setAction("PrivateChat");
                            builder.setLabel("User");
                            builder.setClickType(ClickType.Click);
                            manager.sendEvent(builder.build());
                            int unread = dbStore.getNotReadNum(loginInfo.getUserId(), adapter.getItem(position).getFuid());
                            notificationNum.setChatNum(notificationNum.getChatNum() - unread);
                            // The avatar, nickname and official flag come from the displayed row,
                            // so values refreshed by fetchUserDetails are passed to the chat
                            // screen.
                            ChatManager.openChatWithOfficialFlag(
                                    activity,
                                    targetId,
                                    displayList.get(position).getAvatar(),
                                    displayList.get(position).getNickname(),
                                    displayList.get(position).getIsOfficial());
                        }
                        reportChatClick("User", targetId);
                    }
                    // Broadcast after every data-row click, in either branch, so listeners see the
                    // lowered shared counter.
                    activity.sendBroadcast(new Intent(ChatActions.notificationAction));
                }
            }
        });

        statusBar = (ImmersiveStatusBar) findViewInRoot(R.id.chat_status_bar);
        applyStatusBarStyle();
    }

    /**
     * The null check lets this be called before initViews has found the status bar view.
     */
    public void applyStatusBarStyle() {
        if (statusBar == null) {
            return;
        }
        StatusBarUtils.applyStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
    }

    public void refreshUserDetails() {
        fetchUserDetails(displayList);
    }

    /**
     * Runs on the UI thread after each loader thread finishes; it clears loading and then either
     * restarts from page one or merges the page.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loading = false;
            if (reloadPending) {
                reloadPending = false;
                loadedList.clear();
                hasMore = true;
                loadNextPage(reloadTask);
                return;
            }
            // At offset 0 the page replaces earlier results instead of appending to them.
            if (pageOffset == 0) {
                loadedList.clear();
            }
            // A short page ends paging without moving pageOffset; for example 20 rows give hasMore
            // true and offset 20, then 7 rows give hasMore false, leaving 27 rows loaded.
            if (pageItems.size() < pageSize) {
                hasMore = false;
            } else {
                hasMore = true;
                pageOffset += pageSize;
            }
            loadedList.addAll(pageItems);
            refreshList();
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so the back button cannot finish the activity twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_board_left) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The application context is kept for the swipe menu, sends and broadcasts so they do not
        // hold the activity.
        context = activity.getApplicationContext();
        showBack = getArguments().getBoolean("showBack", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initViews; it relies on initViews having run, so
        // receiver is set.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login info is reread on every resume, and the shared unread counter is rebuilt from the
        // store before the list is reloaded from offset 0.
        loginInfo = GiftPrefs.getLoginInfo();
        NotificationNumber number = NotificationNumber.getShareNotificationNum();
        number.setChatNum(dbStore.getUnreadSum(loginInfo.getUserId()));
        loadedList.clear();
        pageOffset = 0;
        hasMore = true;
        loadNextPage(reloadTask);
        updateUnreadIndicator();
    }

    public void setTrackEnabled(boolean enabled) {
        trackEnabled = enabled;
    }

    /**
     * Orders rows by unread count, highest first, so 5 unread comes before 2. Rows with equal
     * counts are ordered by dateline, newest first. This method returns 0 only for rows with equal
     * counts and equal datelines.
     */
    public class MessageComparator implements Comparator<MessageUserInfo> {
        @Override
        public int compare(MessageUserInfo o1, MessageUserInfo o2) {
            // The difference of the two counts gives the descending order: 5 and 2 give 2 - 5 =
            // -3, so the row with 5 sorts first.
            if (o1.getNotReadNum() != o2.getNotReadNum()) {
                return o2.getNotReadNum() - o1.getNotReadNum();
            } else {
                // Datelines are compared explicitly rather than subtracted, so the result stays
                // -1, 0 or 1 whatever the gap between them.
                return o2.getDateline() > o1.getDateline() ? 1 : (o2.getDateline() < o1.getDateline() ? -1 : 0);
            }
        }
    }

    /**
     * Sends every uid in users as one JSON array; the callback writes back into those same row
     * objects, so passing displayList updates the shown rows in place.
     */
    private synchronized void fetchUserDetails(final ArrayList<MessageUserInfo> users) {
        if (users == null || users.size() <= 0) {
            return;
        }
        JSONArray uids = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            uids.put(users.get(i).getFuid());
        }
        EmojiRepository.getInstance().fetchUsersBaseInfo(uids, new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> result) {
                // A statusCode of 0 means success; any other code shows the returned message as a
                // toast, and the adapter is still refreshed with the unchanged rows.
                int code = (Integer) result.get("statusCode");
                String message = (String) result.get("message");
                List<MessageUserInfo> updatedList = new ArrayList<>();
                if (code == 0) {
                    List<SJChatUserInfo> infos = (List<SJChatUserInfo>) result.get("userInfos");
                    if (infos != null) {
                        for (SJChatUserInfo u : infos) {
                            for (int i = 0; i < users.size(); i++) {
                                // Rows are matched by uid, so a uid that appears twice in users
                                // gets the same fields twice.
                                if (users.get(i).getFuid() == u.getUid()) {
                                    users.get(i).setAnchorLevelUrl(u.getAnchorLevelUrl());
                                    users.get(i).setUserLevelUrl(u.getUserLevelUrl());
                                    users.get(i).setAnchor(u.isAnchor());
                                    users.get(i).setLiveStatus(u.getLiveStatus());
                                    String oldName = users.get(i).getNickname();
                                    String newName = u.getNickname();
                                    // A nickname is replaced only when the server value is
                                    // non-empty and differs, and only those rows mark the list for
                                    // saving.
                                    if (!TextUtils.isEmpty(newName) && !newName.equals(oldName)) {
                                        users.get(i).setNickname(newName);
                                        updatedList.add(users.get(i));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    CommonUtils.showToast(message);
                }
                adapter.setMessages(users);
                if (!updatedList.isEmpty()) {
                    // The whole list is copied, not only the changed rows, so the background store
                    // write cannot see later edits to users on the UI thread.
                    final ArrayList<MessageUserInfo> snapshot = new ArrayList<>(users);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            dbStore.updateNicknames(snapshot);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Rebuilds the shown list from loadedList and sorts it with MessageComparator, so the in-range
     * row that loadNextPage placed first can move.
     */
    protected void refreshList() {
        displayList.clear();
        displayList.addAll(loadedList);
        Collections.sort(displayList, new MessageComparator());
        if (displayList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Each refresh triggers a profile fetch for every shown row.
        fetchUserDetails(displayList);
    }

    /**
     * Holds the latest loaded page; written by the loader thread and read by reloadTask, with
     * access guarded by locking on this list.
     */
    private List<MessageUserInfo> pageItems = new ArrayList<>();

    /**
     * On any registered action, recomputes the unread total and reloads from offset 0 like
     * onResume, but it keeps the current loginInfo.
     */
    public class ChatChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationNumber number = NotificationNumber.getShareNotificationNum();
            int chatNumber = dbStore.getUnreadSum(loginInfo.getUserId());
            number.setChatNum(chatNumber);
            loadedList.clear();
            pageOffset = 0;
            hasMore = true;
            loadNextPage(reloadTask);
            updateUnreadIndicator();
        }
    }
}

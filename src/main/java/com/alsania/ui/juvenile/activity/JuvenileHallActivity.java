/*
 * Shows a paged list of rooms for the supervision tag and meters the user's minutes of use while
 * the screen is open. Header refreshes and scrolling to the end call loadRooms, which queues task
 * 200091 with the handler. The reply comes back through handleMessage into refresh, which merges
 * the page into rooms and advances startIndex. The loading, refreshPending, startIndex and hasMore
 * fields are shared by these paths so that only one page request is pending at a time. A Timer,
 * started from init and again on START_TIMER events, adds one minute per tick to JuvenileStorage
 * and shows a close or limit dialog once restricted hours or the maximum minutes are reached.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.RoomPairAdapter;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.JuvenileDialogs;
import com.alsania.ui.juvenile.helper.JuvenileStorage;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.ui.juvenile.helper.TimerActionHolder;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JuvenileHallActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private TextView exitButton;
    private ListView listView;
    private LoadingMoreView footerView;
    private TextView emptyView;
    private PullToRefreshView refreshView;
    private RoomPairAdapter roomAdapter;
    /**
     * Last state reported by onScrollStateChanged; onScroll loads more only while it is not idle.
     */
    private int scrollState;
    /**
     * True from loadRooms until refresh receives a reply; loadRooms and onHeaderRefresh both check
     * it.
     */
    private boolean loading;
    /**
     * Set by onHeaderRefresh when a header pull arrives while a page is loading; refresh consumes
     * it.
     */
    private boolean refreshPending;
    /**
     * Rooms from every page loaded so far, in order; cleared only when a reply for offset 0
     * succeeds.
     */
    private ArrayList<AttentionRoomInfo> rooms = new ArrayList();
    /**
     * Offset of the next page. Each non-empty page adds its size, so two full pages give 40, and
     * onHeaderRefresh sets it back to 0.
     */
    private int startIndex = 0;
    /**
     * Becomes false once a page comes back empty or with fewer than 20 rooms, which stops scroll
     * loading.
     */
    private boolean hasMore = true;
    private Timer timer;
    private LoginResultInfo loginInfo;
    /**
     * Delivers request replies and passes what, obj and arg1 to refresh as the task id, the result
     * map and a third value. It returns early once onDestroy has cleared the field, and it prints
     * exceptions instead of letting them reach the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (handler == null)
                return;
            try {
                refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests one page of 20 rooms starting at startIndex and returns at once if a request is
     * already pending. The footer is set to state 0 for the first page and state 1 for later
     * pages.
     */
    private void loadRooms() {
        if (loading) return;
        loading = true;
        if (startIndex == 0) {
            footerView.setFooterState(0);
        } else {
            footerView.setFooterState(1);
        }
        HashMap<Object, Object> map = new HashMap();
        map.put("startindex", startIndex);
        map.put("recordnum", 20);
        // The same tag id is passed to the adapter in init.
        map.put("tag_id",SupervisionConfig.getTagId());
        addTask(new RequestTask2(200091, map), this, handler);
    }

    @Override
    public void init() {
        exitButton = (TextView) findViewById(R.id.tv_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JuvenileHallActivity.this, JuvenileStateActivity.class);
                startActivity(intent);
            }
        });

        listView = (ListView) findViewById(R.id.lv_content);
        footerView = new LoadingMoreView(this);
        // The footer is added before setAdapter, which keeps it working on platform versions that
        // need that order.
        listView.addFooterView(footerView.createView());
        roomAdapter = new RoomPairAdapter(this,SupervisionConfig.getTagId());
        listView.setAdapter(roomAdapter);
        listView.setOnScrollListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Nothing else in init requests rooms, so the first list shown depends on this header
        // refresh.
        refreshView.startHeaderRefresh();
        // loginInfo has to be loaded before startTimer, which reads its user id.
        loginInfo = AppPreferences.loadLoginInfo(this);
        startTimer();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.juvenile_hall_activity_layout);
        // Registered so that TimerActionHolder events reach onEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping the timer ends the per-minute ticks. Clearing the handler's queue and nulling
        // the field make any late message return early.
        stopTimer();
        JuvenileDialogs.dismissDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerActionHolder holder) {
        // START_TIMER resumes metering, and startTimer does not create a second Timer while one
        // exists. FINISH_ACTIVITY closes the screen; other actions are ignored.
        switch (holder.getAction()) {
            case START_TIMER:
                startTimer();
                break;
            case FINISH_ACTIVITY:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation dialog instead of leaving. onKeyDown returns true for every
        // key, so the default back handling never runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.createCustomDialog(this, null, getString(R.string.juvenile_hall_exit_prompt), getString(R.string.shutdown_alert3), getResources().getColor(R.color.custom_dialog_negative), getString(R.string.shutdown_alert4), getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                @Override
                public void onResult(boolean b) {
                    // When the dialog reports false, the home screen is launched and exit() runs
                    // 500 ms later.
                    if (!b) {
                        try {
                            Intent intent = new Intent();
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        exitButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exit();
                            }
                        }, 500);

                    }
                }
            }, true);
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            // Loads when the last visible position equals the last item. For example, with
            // first=15, visible=6 and total=21 (the footer included), 15+6-1 = 20 = 21-1, so a
            // load starts.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
                loadRooms();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
    }

    // Counts the minutes of use and stops once the restricted hours or the daily limit are reached
    private void startTimer() {
        // During restricted hours only the close dialog is shown, after 300 ms, and no timer
        // starts.
        if (JuvenileDialogs.isInRestrictedHours()){
            handler.postDelayed(new Runnable() {
                public void run() {
                    JuvenileDialogs.showCloseDialog();
                }
            },300);
            return;
        }
        // Minutes already used, stored per user id. With a maximum of 40 and a stored value of 40,
        // the limit dialog is shown and no timer starts.
        int period = JuvenileStorage.getPeriod(loginInfo.getUserId());

        if (period >= SupervisionConfig.getMaxMins()) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    JuvenileDialogs.showTimeLimitDialog();
                }
            },300);
            return;
        }
        // The null check keeps a repeated START_TIMER from creating a second Timer.
        if (timer==null) {
            timer = new Timer();
            // The first tick runs with no delay and then every 60 s, so starting the timer and
            // waiting three minutes adds four minutes (at 0, 60, 120 and 180 s).
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread. The minute is stored here, and the checks
                    // that show dialogs are posted to the handler.
                    JuvenileStorage.addPeriod(loginInfo.getUserId(), 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (JuvenileDialogs.isInRestrictedHours()){
                                stopTimer();
                                JuvenileDialogs.showCloseDialog();
                            }else{
                                int period = JuvenileStorage.getPeriod(loginInfo.getUserId());
                                if (period >= SupervisionConfig.getMaxMins()) {
                                    JuvenileDialogs.showTimeLimitDialog();
                                    stopTimer();
                                }
                            }

                        }
                    });
                }
            }, 0, 60 * 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            // The field is nulled so that a later startTimer builds a new Timer; a cancelled Timer
            // cannot be scheduled again.
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void refresh(Object... params) {
        // Each reply first ends the header refresh and clears loading, so a new load can start
        // whatever the outcome.
        Utils.hideProgressDialog(null);
        refreshView.finishHeaderRefresh();
        loading = false;
        int taskId = ((Integer) params[0]).intValue();
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (taskId == 200091 && refreshPending) {
            // A pull-to-refresh came while this page was loading; the page is dropped and the
            // refresh runs now, loading page one in its place.
            refreshPending = false;
            refreshView.startHeaderRefresh();
        } else if (map != null) {
            // For task 200091, a status of 0 counts as success.
            int statusCode = ((Integer) map.get(ApiEndpoints.statusCodeKey)).intValue();
            String message = (String) map.get(ApiEndpoints.messageKey);
            switch (taskId) {
                case 200091:
                    if (statusCode == 0) {
                        ArrayList<AttentionRoomInfo> v = (ArrayList<AttentionRoomInfo>) map.get("rooms");
                        // A reply for offset 0 replaces the list. An empty first page shows
                        // emptyView and hides the refresh view.
                        if (startIndex == 0) {
                            rooms.clear();
                            if (v == null || v.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                refreshView.setVisibility(View.VISIBLE);
                            }
                        }

                        // A page of 20 keeps hasMore true and adds 20 to startIndex. A page of 7
                        // adds 7 and sets hasMore false. An empty or null page sets it false and
                        // leaves startIndex unchanged.
                        if (v == null || v.isEmpty()) {
                            hasMore = false;
                        } else {
                            rooms.addAll(v);
                            if (v.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += v.size();
                        }

                        // The footer is set to state 0 while more pages remain and to state 2 once
                        // the list is complete.
                        if (hasMore) {
                            footerView.setFooterState(0);
                        } else {
                            footerView.setFooterState(2);
                        }
                        // The adapter gets the same rooms list object after every page.
                        roomAdapter.setRooms(rooms);
                        roomAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the server message is shown and the list is left unchanged.
                        Utils.showToastMessage(this, message);
                    }
                    break;
            }
        }
        // Runs after every reply, including one dropped for a pending refresh.
        Utils.checkAppVerification(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling the header restarts from offset 0, so refresh() clears the old rooms. If a page
        // load is already in flight, the refresh waits for its reply.
        if (loading) {
            refreshPending = true;
            return;
        }
        // Restarting at offset 0 is what makes refresh clear the old rooms.
        startIndex = 0;
        loadRooms();
    }
}

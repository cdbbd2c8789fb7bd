/*
 * Shows two lists in one ListView for the user whose id arrives in the intent extra "id". A
 * ranking tab is filled from request 10017 with type 1 into giftPersons, and a gift tab from
 * request 10017 with type 3 into gifts. The segment view swaps the adapter and sets tabType, which
 * decides what scrolling and a header pull will load. Each tab keeps its own start index,
 * more-rows flag, loading flag and queued-refresh flag, while the footer, the header refresh view
 * and the list are shared. Each request gets a ReplyHandler carrying its tab, and refresh uses
 * that tab to choose the list and flags it updates. Tapping a ranking row opens CardActivity for
 * that person.
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.GiftAdapter;
import com.alsania.adapter.RelationGiftAdapter;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物关系
 */
public class RelationGiftActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private RelationGiftAdapter giftPersonAdapter;
    private List<GiftPersonInfo> giftPersons = new ArrayList<GiftPersonInfo>();
    private int targetUserId;
    /**
     * Separate offsets for the ranking and gift tabs. Each is reset to 0 by a header pull on its
     * own tab and grows by the row count of each page loaded for that tab.
     */
    private int personStartIndex = 0;
    private int giftStartIndex = 0;

    private int pageSize = 20;
    private boolean personHasMore = true;
    private boolean personLoading = false;
    /**
     * True when a pull on the ranking tab came in while a ranking page was loading. The reply to
     * that page is then dropped and a reload from personStartIndex is sent instead.
     * giftRefreshQueued does the same for the gift tab.
     */
    private boolean personRefreshQueued = false;
    private boolean giftHasMore = true;
    private boolean giftLoading = false;
    private boolean giftRefreshQueued = false;
    /**
     * True until the gift tab is first selected. Only that first selection starts a header
     * refresh, and later switches show the rows already loaded.
     */
    private boolean firstPersonLoad = true;

    /**
     * 0 is AbsListView.SCROLL_STATE_IDLE, so paging on scroll runs only while the list moves.
     */
    private int scrollState;
    private GiftAdapter giftAdapter;
    private int tabType = 1;// 1、排行 2、礼物
    private ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
    private ListView listView;
    private View footerView;
    private PullToRefreshView refreshView;
    private Bundle extras;
    private LoadingMoreView footer;
    /**
     * Posts to the main thread's looper. Message 1 ends the header refresh and redraws the ranking
     * list, and message 2 does the same for the gift list. refresh sends one of them after adding
     * a page.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
            case 1:// 更新列表
                refreshView.finishHeaderRefreshWithTime(System.currentTimeMillis());
                giftPersonAdapter.notifyDataSetChanged();
                break;
            case 2:
                refreshView.finishHeaderRefreshWithTime(System.currentTimeMillis());
                giftAdapter.notifyDataSetChanged();
                break;
            }

        };
    };

    private EnCustomSegmentView.SegmentSelectListener tabListener = new EnCustomSegmentView.SegmentSelectListener() {
        @Override
        public void onSegmentSelected(int index) {
            // Index 0 is the ranking tab and index 1 the gift tab. setAdapter keeps the footer
            // added in init, and each tab shows the rows it loaded before.
            switch (index) {
            case 0:
                tabType = 1;
                listView.setAdapter(giftPersonAdapter);
                break;
            case 1:
                tabType = 2;
                listView.setAdapter(giftAdapter);
                // 第一次切换到礼物页时才自动刷新
                if (firstPersonLoad) {
                    refreshView.startHeaderRefresh();
                }
                firstPersonLoad = false;
                break;
            }
        }
    };

    private void loadGiftPersons(int userId, int startIndex, int pageSize) {
        // Nothing is sent once the ranking list is exhausted or while a ranking page is in flight.
        // A gift request in flight does not block it, so both tabs can each have one page loading
        // at once.
        if (!personHasMore || personLoading)
            return;
        personLoading = true;
        // The footer is shared by both tabs, so the state set here shows on whichever tab is
        // visible.
        if (startIndex == 0) {
            footer.setFooterState(0);
        } else {
            footer.setFooterState(1);
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        params.put("type", 1);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        addTask(new RequestTask2(10017, params), this, new ReplyHandler(1));
    }

    /**
     * Works like loadGiftPersons but uses the gift flags and giftStartIndex, and sends type 3 with
     * a ReplyHandler for tab 2.
     */
    private void loadGifts(int userId, int startIndex, int pageSize) {
        if (!giftHasMore || giftLoading)
            return;
        giftLoading = true;
        if (startIndex == 0) {
            footer.setFooterState(0);
        } else {
            footer.setFooterState(1);
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        params.put("type", 3);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        addTask(new RequestTask2(10017, params), this, new ReplyHandler(2));
    }

    /**
     * Both tabs send request 10017, so each request's reply comes back through its own handler,
     * which hands refresh the tab (1 ranking, 2 gifts) that the request was sent for.
     */
    private class ReplyHandler extends Handler {
        private final int replyType;

        ReplyHandler(int replyType) {
            this.replyType = replyType;
        }

        @Override
        public void handleMessage(Message msg) {
            // replyType goes fourth so that refresh finds it at params[3]. arg1 sits at params[2],
            // and refresh does not read it.
            refresh(msg.what, msg.obj, msg.arg1, replyType);
        }
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_profile_value_leftButton);
        backButton.setOnClickListener(new BackClickListener());
        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_gift);
        listView = (ListView) findViewById(R.id.lv_relation_gift_rank);
        // The footer is added before any adapter is set. The list then wraps each adapter it
        // receives, for either tab, with that footer row.
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);
        giftPersonAdapter = new RelationGiftAdapter(this, giftPersons);
        giftAdapter = new GiftAdapter(this, gifts);
        listView.setAdapter(giftPersonAdapter);
        giftPersonAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new GiftPersonClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // For example, firstVisibleItem 10, visibleItemCount 11 and totalItemCount 21
                    // give 20 == 20. The tab chosen by tabType then loads its next page.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        if (tabType == 1) {
                            loadGiftPersons(targetUserId, personStartIndex, pageSize);
                        } else {
                            loadGifts(targetUserId, giftStartIndex, pageSize);
                        }
                    }
                }
            };

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStatus) {
                scrollState = scrollStatus;
            }
        });

        String[] tabs = { getString(R.string.gift_ranking), "礼物包" };
        EnCustomSegmentView segmentView = (EnCustomSegmentView) this.findViewById(R.id.cs_relation_gift_tab_segment);
        segmentView.setItems(tabs, tabListener, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_gift_tab);
        extras = getIntent().getExtras();
        // The intent must carry extras, or this line throws. getInt returns 0 when "id" is
        // missing.
        targetUserId = extras.getInt("id");
        if (extras.containsKey("userId")) {
            extras.getInt("userId");
        }
        // init must run before startHeaderRefresh, because it finds refreshView and registers this
        // activity as its listener. At this point tabType is 1, so the first load is the ranking
        // tab.
        init();
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The reply is routed to the tab whose request it answers, which its ReplyHandler passes as
     * the fourth parameter.
     */
    @Override
    public void refresh(Object... params) {
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        // refresh expects four parameters. params[3] comes only from ReplyHandler, and a call with
        // fewer parameters throws ArrayIndexOutOfBoundsException.
        int replyType = (Integer) params[3];
        if (replyType == 1)
            personLoading = false;
        else
            giftLoading = false;
        // A queued pull drops this reply and sends the reload. onHeaderRefresh has already reset
        // the start index to 0 and the more-rows flag, and the loading flag cleared above lets the
        // new request go out. The early return also skips ending the header refresh and
        // unregistering, which the reload's own reply does later.
        if (replyType == 1 && personRefreshQueued) {
            personRefreshQueued = false;
            loadGiftPersons(targetUserId, personStartIndex, pageSize);
            return;
        }
        // Any replyType other than 1 is handled as the gift tab.
        if (replyType != 1 && giftRefreshQueued) {
            giftRefreshQueued = false;
            loadGifts(targetUserId, giftStartIndex, pageSize);
            return;
        }
        if (result != null) {
            int statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (id) {
            case 10017:
                if (statusCode == ApiEndpoints.successCode) {
                    // Both tabs share request id 10017, so replyType decides which list a reply
                    // fills.
                    if (replyType == 1) {
                        // personStartIndex 0 marks a first page, so the old ranking rows are kept
                        // until the new ones arrive.
                        if (personStartIndex == 0) {
                            giftPersons.clear();
                        }
                        @SuppressWarnings("unchecked")
                        List<GiftPersonInfo> temp = (List<GiftPersonInfo>) result.get("giftpersons");
                        if (temp != null) {
                            giftPersons.addAll(temp);
                            // A page shorter than pageSize ends the ranking list. With pageSize
                            // 20, pages of 20 and 13 rows leave personStartIndex at 33 and
                            // personHasMore false.
                            if (temp.size() < pageSize) {
                                footer.setFooterState(2);
                                personHasMore = false;
                            } else {
                                footer.setFooterState(0);
                                personHasMore = true;
                            }
                            personStartIndex += temp.size();
                            // 通知，更新列表

                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            footer.setFooterState(2);
                            personHasMore = false;
                        }
                    } else {

                        if (giftStartIndex == 0) {
                            gifts.clear();
                        }
                        @SuppressWarnings("unchecked")
                        ArrayList<GiftInfo> temp = (ArrayList<GiftInfo>) result.get("gifts");
                        if (temp != null) {
                            gifts.addAll(temp);
                            // The gift adapter is given the list and redrawn here at once. Message
                            // 2 then ends the header refresh and redraws it again from the
                            // handler.
                            giftAdapter.setGifts(gifts);
                            giftAdapter.notifyDataSetChanged();
                            if (temp.size() < pageSize) {
                                footer.setFooterState(2);
                                giftHasMore = false;
                            } else {
                                footer.setFooterState(0);
                                giftHasMore = true;
                            }
                            giftStartIndex += temp.size();
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            footer.setFooterState(2);
                            giftHasMore = false;
                        }
                    }
                } else { // 获取列表失败
                    Utils.showToastMessage(this, message);
                }
                break;
            }
        }
        // Every reply that is not dropped ends the header refresh and unregisters the activity,
        // whether it succeeded, failed or had no result map.
        refreshView.finishHeaderRefreshWithTime(System.currentTimeMillis());
        ServiceRequestManager.unregisterActivity(RelationGiftActivity.this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the visible tab is reset. If that tab's page is still loading, the queued flag
        // becomes true and the load call returns at once, and refresh sends the reload when that
        // page's reply arrives. Otherwise the flag is false and the request goes out now.
        if (tabType == 1) {
            personStartIndex = 0;
            personHasMore = true;
            personRefreshQueued = personLoading;
            loadGiftPersons(targetUserId, personStartIndex, pageSize);
        } else {
            giftStartIndex = 0;
            giftHasMore = true;
            giftRefreshQueued = giftLoading;
            loadGifts(targetUserId, giftStartIndex, pageSize);
        }
    }

    /**
     * 标题栏返回
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_profile_value_leftButton:
                RelationGiftActivity.this.finish();
                break;
            }
        }
    }

    private class GiftPersonClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (tabType == 1) {
                // 打开用户资料
                if (giftPersons != null && giftPersons.size() > 0 && position < giftPersons.size()) {
                    GiftPersonInfo info = giftPersons.get(position);
                    Intent intent = new Intent(RelationGiftActivity.this, CardActivity.class);
                    // The person's fuid goes under "id", the same key this activity reads for the
                    // user it shows.
                    intent.putExtra("id", info.getFuid());
                    startActivity(intent);
                }
            }
        }
    }
}

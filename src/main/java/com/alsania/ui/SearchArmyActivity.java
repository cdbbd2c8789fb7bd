/*
 * Shows army groups from one paged endpoint: first a default list, and after the right nav button
 * is tapped, name-search results in pages of twenty. Header refresh (also started from init), the
 * search button and scrolling to the end all go through loadArmies, whose reply is handed to
 * handleArmyResult. They share startIndex, hasMore, loading and requestSeq. Refresh and search
 * both bump requestSeq and clear loading before loading again, so only the latest request's reply
 * is applied and an older reply still in flight is dropped.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.ArmyAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.GetSearchArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索家族
 */

public class SearchArmyActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

    private PullToRefreshView refreshView;

    private ListView armyListView;
    private LoadingMoreView loadMoreFooter;
    private View footerView;
    private ImmersiveStatusBar statusBar;

    private ArmyAdapter armyAdapter;

    /**
     * Sent as "startindex"; 0 marks a fresh list in handleArmyResult, and each successful page
     * advances it by the rows received.
     */
    private int startIndex = 0;
    /**
     * Only a successful reply sets this, and scroll loading runs only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Blocks a second loadArmies while one is pending; it is cleared by handleArmyResult, by
     * onHeaderRefresh and by the search button.
     */
    private boolean loading = false;
    private ArrayList<SearchArmyBean> armies = new ArrayList<>();
    private int scrollState;
    private LoginResultInfo loginInfo;
    private EditText searchEdit;
    private TextView closeButton;
    private TextView tipText;
    private TextView noArmyTip;
    /**
     * Becomes true on the first search and never resets, so later refreshes and scroll loads keep
     * searching with the current text.
     */
    private boolean searchMode = false;
    /**
     * Each load takes the next value. For example, with load 1 in flight a search bumps this to 2
     * and its own load takes 3, so load 1's reply sees 1 != 3 and is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_army_layout);

        // Initialised before init() looks up the ImmersiveStatusBar that setStatusBarColor below
        // colours.
        StatusBarUtils.initStatusBar(this, null);

        // Loaded before init(), because init starts the first load, which sends the user id.
        loginInfo = UserInfoManager.loadLoginInfo(this);
        init();
        StatusBarUtils.setStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        findViewById(R.id.btn_nav_right).setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.et_search_army);
        closeButton = (TextView) findViewById(R.id.search_army_close);
        closeButton.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tv_search_army_tip);
        noArmyTip = (TextView) findViewById(R.id.tv_search_no_army_tip);
        noArmyTip.setVisibility(View.GONE);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        armyListView = (ListView) findViewById(R.id.lv_store_content);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);

        //加载更多
        loadMoreFooter = new LoadingMoreView(this);
        footerView = loadMoreFooter.createView();
        // Added before setAdapter, so the footer is part of the list the adapter is attached to.
        armyListView.addFooterView(footerView);

        armyAdapter = new ArmyAdapter(this, this);
        armyListView.setAdapter(armyAdapter);

        armyListView.setOnScrollListener(this);

        refreshView.setOnHeaderRefreshListener(this);
        // Starting the header refresh here triggers onHeaderRefresh, which performs the first
        // load.
        refreshView.startHeaderRefresh();
    }

    private void loadArmies() {
        // In search mode an empty keyword shows a toast and ends the header refresh; loading stays
        // false, so nothing is left blocked.
        if (searchMode && (searchEdit.getText().toString() == null || "".equals(searchEdit.getText().toString()))) {
            refreshView.finishHeaderRefresh();
            Utils.showToastMessage(this, getResources().getString(R.string.input_keyword_text_search_tip));
            return;
        }
        if (!loading) {
            loading = true;
            // Captured as final so the callback can compare it with the counter when the reply
            // arrives.
            final int seq = ++requestSeq;

            // The first page shows footer state 0 and later pages state 1, while the header
            // spinner covers the first load.
            if (startIndex == 0) {
                loadMoreFooter.setFooterState(0);
            } else {
                loadMoreFooter.setFooterState(1);
            }

            RequestParams params = new RequestParams();
            params.putInt("uid", loginInfo.getUserId());
            params.putInt("startindex", startIndex);
            // The text is sent in both modes. In the default mode searchtype is 0 and recordnum
            // 10, so a full reply of 10 rows is under the 20-row threshold in handleArmyResult and
            // sets hasMore to false.
            params.putString("searchtext", searchEdit.getText().toString());
            if (!searchMode) {
                params.putInt("recordnum", 10);
                //搜索类型：1为按名字搜索，0为搜索10个家族
                params.putInt("searchtype", 0);
            } else {
                params.putInt("recordnum", 20);
                params.putInt("searchtype", 1);
            }

            String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupinfo/searcharmygroup.do", 1);
            GetSearchArmyParser parser = new GetSearchArmyParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
            request.sendMultipartText(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    // A stale reply returns without touching loading or the spinner, because the
                    // newer request already owns them.
                    if (seq != requestSeq) {
                        return;
                    }
                    HashMap<Object, Object> dateList = (HashMap<Object, Object>) object;
                    handleArmyResult(dateList);
                }
            });
        }
    }

    /**
     * Resets refresh and loading before parsing, so the current reply allows the next request, and sets
     * the caption to match the current mode.
     */
    private void handleArmyResult(HashMap<Object, Object> dateList) {
        refreshView.finishHeaderRefresh();
        loading = false;
        if (searchMode) {
            tipText.setText(getResources().getString(R.string.search_result));
        } else {
            tipText.setText(getResources().getString(R.string.hot_army));
        }
        noArmyTip.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        if (dateList != null) {
            // The status is unboxed directly, so a reply map without it throws here.
            int statusCode = (Integer) dateList.get(ApiEndpoints.statusCodeKey);
            String message = (String) dateList.get(ApiEndpoints.messageKey);

            // Success is compared with ApiEndpoints.successCode, not a literal.
            if (statusCode == ApiEndpoints.successCode) {
                ArrayList<SearchArmyBean> requestArmies = (ArrayList<SearchArmyBean>) dateList.get("searchArmy");
                // Start index 0 means a new refresh or search, so the old list is dropped even if
                // this page is empty.
                if (startIndex == 0) {
                    armies.clear();
                }
                if (requestArmies != null && !requestArmies.isEmpty()) {
                    armies.addAll(requestArmies);
                    // Fewer than 20 results ends paging; the start index advances by the count
                    // received.
                    if (requestArmies.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // For example, pages of 20 and then 5 move the index from 0 to 20 to 25, and
                    // the short page ends paging.
                    startIndex += requestArmies.size();
                } else {
                    hasMore = false;
                }

                if (hasMore) {
                    loadMoreFooter.setFooterState(0);
                } else {
                    loadMoreFooter.setFooterState(2);
                }
                armyAdapter.setArmies(armies);
            } else if (statusCode == -4100) {
                // This status shows the server message in place of the caption and empties the
                // list, while startIndex and hasMore keep their values.
                noArmyTip.setText(message);
                noArmyTip.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                armies.clear();
                armyAdapter.setArmies(armies);
            } else {
                // Any other status only shows a toast; the current list stays as it is.
                Utils.showToastMessage(this, message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_nav_right:
                // Hides the keyboard, then starts a fresh search from index 0.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchMode = true;
                startIndex = 0;
                // Bumping the counter invalidates any reply still in flight, and clearing loading
                // lets the new request start even though that reply never arrives.
                requestSeq++;
                loading = false;
                loadArmies();
                break;
            // Clearing the text neither reloads nor leaves search mode, so a later refresh or
            // scroll load in search mode stops at the empty-keyword toast.
            case R.id.search_army_close:
                //清空搜索内容
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Same reset as the search button, but the mode is kept, so after a search a
        // pull-to-refresh repeats that search from index 0.
        startIndex = 0;
        requestSeq++;
        loading = false;
        loadArmies();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != ListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last item, footer included, is visible while the user is scrolling;
            // this loads the next page in the current mode.
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                if (hasMore && !loading) {
                    loadArmies();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so onScroll ignores callbacks that arrive while the list is idle.
        this.scrollState = scrollState;
    }
}

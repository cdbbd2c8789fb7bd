/*
 * Shows one hall category tab: a refreshable list of room themes under a poster carousel, with
 * paging and a second-floor page that opens when the user pulls past the refresh header. Requests
 * go out as RequestTask2 tasks (20017 for themes and posters, 20018 for more rooms of the last
 * theme) and return through handler into handleResponse, which fills themeList, posters,
 * bannerUrls and contextMap and rebinds the adapter. posterIndex is shared by the carousel
 * listener, the two-level listener and handleResponse, and decides the header colour, the
 * second-floor image and whether two-level pulling is enabled. The loading flag lets one request
 * run at a time, and hasMore with startIndex drives paging.
 */
package com.alsania.show.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.alsania.adapter.RoomThemeAdapter;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.alsania.domain.SecondPoster;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.show.view.BaseHeaders;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.AppLog;
import com.u.utils.DisplayUtils;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshAnchorView;
import com.alsania.view.hall.CategoryRoomListView;
import com.alsania.view.hall.HallEvent;
import com.alsania.view.hall.HallEventMessage;
import com.alsania.view.hall.HallHeader;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HallFragment extends BaseFragment implements PullToRefreshAnchorView.OnRefreshListener {

    /**
     * Read from the arguments set by newInstance and used only as tracking parameters.
     */
    private int categoryId;
    private String categoryName;
    /**
     * Offset of the next 20018 page within the last theme's room list; reset to 0 on every refresh
     * and set to that list's size after each response.
     */
    private int startIndex = 0;
    private BaseHeaders headers;
    private RelativeLayout categoryLayout;
    private CategoryRoomListView roomListView;
    private View contentView;
    private RoomThemeAdapter adapter;
    private LoadingMoreView statusView;
    private View whiteBgView;
    /**
     * Image URLs of posters whose app_type is 0, read by position when a poster view is tracked.
     */
    private ArrayList<String> bannerUrls = new ArrayList<>();
    private RelativeLayout secondFloorLayout;
    /**
     * Rebuilt from the "poster" array on every 20017 response; entry i matches carousel position
     * i.
     */
    private ArrayList<SecondPoster> posters = new ArrayList<>();
    /**
     * Only true after a non-empty theme page or a full 20-room page, so loadMoreRooms is never
     * reached with an empty themeList.
     */
    private boolean hasMore = false;
    /**
     * Set by both loaders and cleared at the start of handleResponse, so a refresh is ignored
     * while a page request is running, and the reverse.
     */
    private boolean loading = false;
    /**
     * Checks run in order: login first, then privacy consent, whose dialog result is ignored so
     * the click is dropped either way, then the double-click guard. Only after all three does the
     * click open the action stored in the view's JSONObject tag.
     */
    private View.OnClickListener roomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (LoginListDialogActivity.startLoginListIfReadyWithEvent(getActivity(), true)) {
                return;
            }

            if (!PrivacyUtils.isPrivacyAgreed()) {
                PrivacyUtils.showPrivacyNoticeDialog(getActivity(), new PrivacyUtils.AgreeCallback() {
                    @Override
                    public void onResult(boolean agree) {
                    }
                });
                return;
            }

            if (Utils.isDoubleClick()) {
                return;
            }

            JSONObject jobject = (JSONObject) view.getTag();
            Intent newIntent = null;
            try {
                String action = jobject.optString("action");
                // Any exception while building the intent is printed and leaves newIntent null, so
                // nothing starts.
                newIntent = SchemeRouter.buildIntentWithShare(action, getActivity().getApplicationContext(), true);
                // The context map from the last 20017 response travels with the intent only when
                // it has entries.
                if (contextMap != null && contextMap.size() > 0) {
                    newIntent.putExtra("contextMap", contextMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (newIntent != null) {
                SchemeRouter.startIntent(getActivity(), newIntent);
            }
        }
    };
    private LinkedList<ShowRoomThemeInfo> themeList = new LinkedList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Makes the first successful 20017 response reset the header colour once.
     */
    private boolean firstLoad = true;
    private TwoLevelHeader twoLevelHeader;
    private ImageView secondFloorImage;
    private Animation secondFloorAnimation;
    /**
     * Carousel position last reported by onPosterSelected; it is never reset, so after a refresh
     * it may be beyond the new posters list, which is why every use checks it against
     * posters.size().
     */
    private int posterIndex = 0;
    /**
     * Remembers visibility from setUserVisibleHint so initView can start the first refresh if the
     * tab was shown before its views existed.
     */
    private boolean userVisible;

    /**
     * 更新二楼展示与否
     *
     * @param position 位置
     */
    private void updateTwoLevelEnabled(int position) {
        // 决策头部显示二楼模式还是普通模式
        if (posters != null && posters.size() > 0 && position < posters.size()) {
            // hasSecond is true only when the poster's pullImage is non-empty (see parsePosters);
            // an out-of-range position leaves the header setting unchanged.
            boolean useTwoLevelMode = posters.get(position).isHasSecond();
            headers.setEnableTwoLevel(useTwoLevelMode);
        }
    }

    /**
     * Replaced on each successful 20017 response and attached to intents from room clicks and the
     * second floor.
     */
    private HashMap<String, String> contextMap;

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_category_room, null);
    }

    /**
     * Only called from the list's load-more callback when hasMore is true, which guarantees
     * themeList has a last element. Asks for 20 rooms of the last theme starting at startIndex.
     */
    private void loadMoreRooms() {
        if (loading) {
            return;
        }
        loading = true;
        statusView.setFooterState(1);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("startindex", startIndex);
        params.put("recordnum", 20);
        params.put("theme_id", themeList.get(themeList.size() - 1).theme_id);
        RequestTask2 task = new RequestTask2(20018, params);
        getTaskActivity().addTask(task, getTaskActivity(), handler);
    }

    /**
     * Fetches the full theme list; callers reset startIndex to 0 first. Returns silently if
     * another request is still loading.
     */
    private void loadCategoryThemes() {
        if (loading) {
            return;
        }
        loading = true;
        statusView.setFooterState(0);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("tagid", 8);
        RequestTask2 task = new RequestTask2(20017, params);
        getTaskActivity().addTask(task, getTaskActivity(), handler);
    }


    /**
     * Unlike parsePosters, an empty or null array keeps the previous URLs because the list is
     * cleared only after this check. Entries with a non-zero app_type are skipped, so a JSON array
     * of 3 posters where the second has app_type 1 gives 2 URLs.
     */
    private void parseBannerUrls(JSONArray roomJsonArray) {
        if (roomJsonArray == null || roomJsonArray.length() == 0) {
            return;
        }
        if (bannerUrls == null) return;
        bannerUrls.clear();
        for (int i = 0; i < roomJsonArray.length(); i++) {
            JSONObject object = roomJsonArray.optJSONObject(i);
            int appType = object.optInt("app_type");
            if (appType != 0) {
                continue;
            }
            bannerUrls.add(object.optString("highImage"));
        }
    }

    /**
     * Clears first, so an empty or missing "poster" array leaves no posters and disables every
     * poster-based branch. optString returns "" for a missing key, so a poster without pullImage
     * gets hasSecond false.
     */
    private void parsePosters(JSONArray jsonArray) {
        posters.clear();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            SecondPoster poster = new SecondPoster();
            poster.setPullImage(jsonArray.optJSONObject(i).optString("pullImage"));
            poster.setBackColor(jsonArray.optJSONObject(i).optString("backColor"));
            poster.setAction(jsonArray.optJSONObject(i).optString("action"));
            poster.setHasSecond(!jsonArray.optJSONObject(i).optString("pullImage").equals(""));
            posters.add(poster);
        }
    }

    /**
     * The "id" and "name" keys must match what initView reads.
     */
    public static HallFragment newInstance(int id, String name) {
        HallFragment fragment = new HallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        categoryId = bundle.getInt("id");
        categoryName = bundle.getString("name");

        whiteBgView = findViewById(R.id.v_white_bg);
        // Height of the white strip is 84 dp plus the status bar; for example at density 3 with a
        // 72 px status bar it is 252 + 72 = 324 px.
        int height = DisplayUtils.dp2px(84.0F) + StatusBarUtils.getStatusBarHeight();
        whiteBgView.setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, height));

        categoryLayout = (RelativeLayout) findViewById(R.id.rl_category);

        headers = (BaseHeaders) findViewById(R.id.baseHeaders);

        secondFloorLayout = ((RelativeLayout) findViewById(R.id.rl_second_floor));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.hall_smart_refresh);//下拉刷新组件上层layout
        roomListView = (CategoryRoomListView) findViewById(R.id.lv_store_content_cr);//listview

        twoLevelHeader = (TwoLevelHeader) findViewById(R.id.header);//二楼组件
        secondFloorImage = (ImageView) findViewById(R.id.second_floor);

        statusView = new LoadingMoreView(getActivity());
        contentView = statusView.createView();
        adapter = new RoomThemeAdapter(getActivity());
        // The list view drives paging itself; the callback loads more only when another page is
        // expected and no request is running.
        roomListView.setup(contentView, adapter, whiteBgView, new CategoryRoomListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore && !loading) {
                    loadMoreRooms();
                }
            }
        });
        // Called when the carousel changes poster; updates posterIndex first because
        // updateTwoLevelEnabled and the tracking below read it.
        roomListView.setOnPosterScrollListener(new HallHeader.PosterSelectListener() {
            @Override
            public void onPosterSelected(int position, String backColor) {
                posterIndex = position;
                applyBackColor(backColor);
                updateTwoLevelEnabled(posterIndex);
                // The position is used as an index into bannerUrls, which only holds posters with
                // app_type 0.
                if (bannerUrls != null && bannerUrls.size() > 0
                        && position < bannerUrls.size()) {

                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Banner");
                    builder.withPage("Home");
                    builder.withAction("Poster");
                    builder.withEventType(EventType.View);
                    builder.addParam("url", bannerUrls.get(posterIndex));
                    builder.addParam("PosterType", 1);
                    builder.addParam("PosterNum", posterIndex);
                    tracker.track(builder.build());
                }

                if (posters != null && posters.size() > 0
                        && position < posters.size()) {
                    // A poster with a second floor forces a white header and preloads its pull
                    // image; otherwise the image is cleared and the poster's backColor fills the
                    // second-floor view when present.
                    if (posters.get(position).isHasSecond()) {
                        applyBackColor("#ffffff");//控制背景色
                        ImageLoader2.loadImageDefault(getActivity(), posters.get(position).getPullImage(), secondFloorImage);
                    } else {
                        secondFloorImage.setImageDrawable(null);
                        if (!TextUtils.isEmpty(posters.get(position).getBackColor())) {
                            secondFloorImage.setBackgroundColor(Color.parseColor(posters.get(position).getBackColor()));
                        }
                    }
                }

            }
        });
        roomListView.setAdapter(adapter);
        // Returning true lets the header open the second floor; it is true only when the current
        // poster has one. The action intent starts 300 ms later, giving the opening time to show,
        // and then the header is closed.
        twoLevelHeader.setOnTwoLevelListener(new com.scwang.smart.refresh.header.listener.OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(final RefreshLayout refreshLayout) {
                if (posters.size() > 0 && posterIndex < posters.size()) {

                    if (posters.get(posterIndex).isHasSecond()) {
                        refreshLayout.getLayout().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = null;
                                try {
                                    // Reads posterIndex when the runnable runs, so a poster change
                                    // within the 300 ms switches which action opens.
                                    intent = SchemeRouter.buildIntentWithShare(posters.get(posterIndex).getAction(), getContext(), true);
                                    if (contextMap != null && contextMap.size() > 0) {
                                        intent.putExtra("contextMap", contextMap);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (intent != null) {

                                    Tracker tracker = Tracker.getInstance();
                                    TrackEventBuilder builder = TrackEventBuilder.create();
                                    builder.withCategory("Banner");
                                    builder.withPage("Home");
                                    builder.withAction("Poster");
                                    builder.withEventType(EventType.FlipDown);
                                    tracker.track(builder.build());

                                    SchemeRouter.startIntent(getContext(), intent);
                                    twoLevelHeader.finishTwoLevel();
                                }
                            }
                        }, 300);
                    }
                    return posters.get(posterIndex).isHasSecond();
                }
                return false;
            }
        });
        // Pauses the poster header while the user pulls down and resumes it once the pull
        // finishes, is cancelled or the two-level view closes. On reaching TwoLevel the view
        // closes itself after 300 ms, and releasing into two-level plays the second-floor
        // animation.
        refreshLayout.setOnMultiListener(new com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout refreshLayout, com.scwang.smart.refresh.layout.constant.RefreshState oldState, com.scwang.smart.refresh.layout.constant.RefreshState newState) {
                AppLog.logInfo("TwoLevel", "oldState:" + oldState + " ===== newState:" + newState);
                if (newState == com.scwang.smart.refresh.layout.constant.RefreshState.PullDownToRefresh) {
                    roomListView.pauseHeader();
                } else if (newState == com.scwang.smart.refresh.layout.constant.RefreshState.TwoLevelReleased) {
                    secondFloorAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.second_floor);
                    secondFloorImage.startAnimation(secondFloorAnimation);
                } else if (newState != com.scwang.smart.refresh.layout.constant.RefreshState.RefreshFinish &&
                        newState != com.scwang.smart.refresh.layout.constant.RefreshState.PullDownCanceled) {
                    if (newState == com.scwang.smart.refresh.layout.constant.RefreshState.TwoLevel) {
                        refreshLayout.getLayout().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                twoLevelHeader.finishTwoLevel();
                            }
                        }, 300);
                    } else if (newState == com.scwang.smart.refresh.layout.constant.RefreshState.TwoLevelFinish) {
                        roomListView.resumeHeader();
                    }
                } else {
                    roomListView.resumeHeader();
                }
            }

            @Override
            public void onHeaderFinish(com.scwang.smart.refresh.layout.api.RefreshHeader refreshHeader, boolean success) {
                roomListView.resumeHeader();
            }

            @Override
            public void onHeaderMoving(com.scwang.smart.refresh.layout.api.RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headHeight, int extendHeight) {
                // Keeps the second-floor layout's bottom edge on the pull offset, capped at the
                // layout's height. With a 300 px header, offset 100 gives -200; offset 1500 in a
                // 1200 px layout gives min(1200, 900) = 900.
                secondFloorLayout.setTranslationY(Math.min(offset - twoLevelHeader.getHeight(), refreshLayout.getLayout().getHeight() - twoLevelHeader.getHeight()));
                // Sends the pull percent to other screens through EventBus.
                EventBus.getDefault().post(new HallEvent("LIVE_SHOW_FRAGMENT_CHANGE_TOP_ALPHA", percent));
            }
        });
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The refresh indicator is closed at once here; handleResponse closes it again
                // when data arrives.
                startIndex = 0;
                loadCategoryThemes();
                refreshLayout.finishRefresh();
            }
        });
        // Paging is done by the list view's load-more callback, not by the refresh layout.
        refreshLayout.setEnableLoadMore(false);
        // Covers the case where the tab became visible before initView ran.
        if (userVisible) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Runs on the main thread, so views may be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(HallEventMessage messageOffMonth) {
        String action = messageOffMonth.getAction();
        switch (action) {
            case "CATEGORY_UPDATE_STATUSBAR_COLOR":
                refreshRoomList();
                break;
            case "CATEGORY_UPDATE_TAB_REFRESH":
                // The tab-refresh message may arrive before initView has created the views.
                if (refreshLayout == null || roomListView == null) {
                    return;
                }
                roomListView.smoothScrollToPosition(0);
                refreshLayout.autoRefresh();
                break;
            case "CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER":
                // The payload must be a Boolean: true pauses the poster header, false resumes it.
                boolean con = (boolean) messageOffMonth.getPayload();
                if (con) {
                    roomListView.pauseHeader();
                } else {
                    roomListView.resumeHeader();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so messages stop after the fragment dies.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Cleared before super so responses that arrive after destroy are dropped by
        // handleMessage.
        handler = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        roomListView.pauseHeader();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Also closes any open second floor when the user returns from the page it opened.
        roomListView.resumeHeader();
        twoLevelHeader.finishTwoLevel();
        super.onResume();
    }

    /**
     * Receives task results: what is the request id, obj the response map and arg1 an extra value.
     * Any exception thrown while handling is printed, which skips the rest of that response.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 处理网络请求
     *
     * @param objects 请求标识、响应数据与附加参数
     */
    private void handleResponse(Object... objects) {
        // Every response, even a failed or unknown one, ends the refresh and clears loading so the
        // next request can start.
        refreshLayout.finishRefresh();
        loading = false;
        int what = (int) objects[0];
        HashMap<String, Object> map = (HashMap<String, Object>) objects[1];
        if (map != null) {
            // Each response map carries a status code, where 0 means success, and a message shown
            // as a toast on failure.
            int code = (int) map.get(ApiEndpoints.statusCodeKey);
            String messageKey = (String) map.get(ApiEndpoints.messageKey);
            switch (what) {
                case 20017:
                    if (code == 0) {
                        LinkedList<ShowRoomThemeInfo> themePage = (LinkedList<ShowRoomThemeInfo>) map
                                .get("themelist");
                        JSONArray postJson = (JSONArray) map.get("poster");
                        HashMap<String, String> contextMapTemp = (HashMap<String, String>) map.get("contextMap");
                        // Read from the map, but the poster state below is driven by posterIndex.
                        int posterPosition = (int) map.get("posterPosition");
                        contextMap = contextMapTemp;
                        if (firstLoad) {
                            firstLoad = false;
                            // Passing null leaves backColor as a single space, which
                            // TextUtils.isEmpty does not treat as empty; Color.parseColor rejects
                            // it and applyBackColor falls back to white.
                            updateBackColor(null);
                        }
                        parsePosters(postJson);
                        // Posters were just replaced, so the two-level mode and second-floor image
                        // are set again for the current index.
                        updateTwoLevelEnabled(posterIndex);
                        if (posters != null && posters.size() > 0
                                && posterIndex < posters.size()) {
                            if (posters.get(posterIndex).isHasSecond()) {
                                ImageLoader2.loadImageDefault(getActivity(), posters.get(posterIndex).getPullImage(), secondFloorImage);
                            } else {
                                secondFloorImage.setImageDrawable(null);
                                secondFloorImage.setBackgroundColor(Color.parseColor(posters.get(posterIndex).getBackColor()));
                            }
                        }
                        parseBannerUrls(postJson);

                        roomListView.setRoomData(null, contextMapTemp);


                        // An empty or missing theme page keeps the old themeList, startIndex and
                        // hasMore. Otherwise paging restarts after the rooms already in the last
                        // theme, so a last theme with 20 rooms makes the next 20018 request start
                        // at 20.
                        if (themePage != null && !themePage.isEmpty()) {
                            themeList.clear();
                            themeList.addAll(themePage);
                            ShowRoomThemeInfo lastTheme = themeList.get(themeList
                                    .size() - 1);
                            startIndex = lastTheme.roominfolist.size();
                            hasMore = true;
                            statusView
                                    .setFooterState(0);
                        }
                        JSONArray poster2Json = (JSONArray) map.get("poster2");
                        // Collects every room id across all themes, in theme order, into one JSON
                        // array for the tracking event.
                        if (themeList != null && themeList.size() > 0) {
                            JSONArray rooms = new JSONArray();
                            for (int k = 0; k < themeList.size(); k++) {
                                if (themeList.get(k).roominfolist != null && themeList.get(k).roominfolist.size() > 0) {
                                    for (int t = 0; t < themeList.get(k).roominfolist.size(); t++) {
                                        rooms.put(themeList.get(k).roominfolist.get(t).roomid);
                                    }
                                }
                            }
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Navigation");
                            builder.withPage("Tabs");
                            builder.withAction("RoomList");
                            builder.withEventType(EventType.FlipDown);
                            builder.addParam("category", categoryId);
                            builder.addParam("tabName", categoryName);
                            builder.addParam("rooms", rooms.toString());
                            tracker.track(builder.build());
                        }
                        // 绑定数据
                        adapter.layoutThemes(themeList);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToastMessage(getActivity(), messageKey);
                    }
                    break;
                case 20018:
                    if (code == 0) {
                        // A full page of 20 rooms means more may follow; fewer, or none, ends
                        // paging. For example 20 existing rooms plus 20 new gives startIndex 40
                        // and hasMore true, while 7 new gives 27 and hasMore false.
                        ArrayList roomList = (ArrayList) map
                                .get("rooms");
                        if (roomList != null && !roomList.isEmpty()) {
                            if (roomList.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            ShowRoomThemeInfo lastTheme = themeList.get(themeList
                                    .size() - 1);
                            // New rooms always go to the last theme, the one the 20018 request
                            // named.
                            lastTheme.roominfolist.addAll(roomList);
                            startIndex = lastTheme.roominfolist.size();
                        } else {
                            hasMore = false;
                        }
                        // Footer state 0 is kept while more pages are expected and 3 once paging
                        // ends.
                        if (hasMore) {
                            statusView
                                    .setFooterState(0);
                        } else {
                            statusView
                                    .setFooterState(3);
                        }

                        if (themeList != null && themeList.size() > 0) {
                            JSONArray rooms = new JSONArray();
                            for (int k = 0; k < themeList.size(); k++) {
                                if (themeList.get(k).roominfolist != null && themeList.get(k).roominfolist.size() > 0) {
                                    for (int t = 0; t < themeList.get(k).roominfolist.size(); t++) {
                                        rooms.put(themeList.get(k).roominfolist.get(t).roomid);
                                    }
                                }
                            }
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("Navigation");
                            builder.withPage("Tabs");
                            builder.withAction("RoomList");
                            builder.withEventType(EventType.FlipUp);
                            builder.addParam("category", categoryId);
                            builder.addParam("tabName", categoryName);
                            builder.addParam("rooms", rooms.toString());
                            tracker.track(builder.build());
                        }


                        // The adapter is laid out again from the full themeList, not just the new
                        // rooms.
                        adapter.layoutThemes(themeList);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToastMessage(getActivity(), messageKey);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs after every response, including ones with no map.
        Utils.checkAppVerification(getActivity());
    }

    /**
     * Uses the first poster's backColor when given a non-empty array; for any other input it
     * passes a single space, which ends in the white fallback of applyBackColor.
     */
    private void updateBackColor(JSONArray postJson) {
        String backColor = " ";
        if (postJson != null) {
            if (postJson.length() > 0) {
                backColor = postJson.optJSONObject(0).optString("backColor");
            }
        }
        applyBackColor(backColor);
    }

    private void refreshRoomList() {
        if (roomListView != null) {
            roomListView.updateHeaderStyle();
        }
    }

    /**
     * Empty or null colours leave the background as it is; strings Color.parseColor rejects, such
     * as " " or "red-ish", fall back to white.
     */
    private void applyBackColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                categoryLayout.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                categoryLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Refresh entry from PullToRefreshAnchorView; it restarts paging the same way as the
     * SmartRefreshLayout listener.
     */
    @Override
    public void onRefresh(PullToRefreshAnchorView refreshView) {
        startIndex = 0;
        loadCategoryThemes();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        // This may run before initView, when refreshLayout is still null; userVisible then lets
        // initView start the refresh. Here the refresh starts only when HomeActivity.tabState is
        // 0.
        if (isVisibleToUser && refreshLayout != null) {
            if (HomeActivity.tabState == 0) {
                refreshLayout.autoRefresh();//自动触发刷新
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}

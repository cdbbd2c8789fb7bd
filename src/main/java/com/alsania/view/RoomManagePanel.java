/*
 * Shows a paged list of a room's managers (type 1) or guards (type 2) in a pull-to-refresh list
 * with expandable action rows. createView inflates and wires the views; requestViewers sends a
 * paged request through the activity, and the result comes back on the handler into
 * handleResponse, which appends the page, updates the title counts and sets the footer. The paging
 * state startIndex, hasMore, loading and refreshPending is shared by the scroll listener,
 * pull-down refresh and response path, and keeps at most one request in flight. createView must
 * run before a response is handled, since that path uses the views directly.
 */
package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarImageListener;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间管理和房间守护用户列表
 */
public class RoomManagePanel implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Held for its fields (baseInfoInRoom, loginInfo, clickListener, room id) and as the owner of
     * request tasks; inflation and resources go through the application context instead.
     */
    private AudioShowActivity activity;
    /**
     * Application context, used for inflating, strings, toasts and image loading.
     */
    private Context context;
    /**
     * 2 selects the anchor row layouts (with promote-manager for type 1); any other value uses
     * audience_list_item for both types.
     */
    private int mode;

    /**
     * Rows of all pages loaded so far, in server order; replaced when a page for startIndex 0
     * arrives.
     */
    private List<ViewerListInfo> viewers = new ArrayList<ViewerListInfo>();
    /**
     * 1: 房间管理; 2: 房间守护
     */
    private int type = 3;

    private ViewerListAdapter adapter;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadingMoreView footerView;

    /**
     * Offset sent as startindex for the next page; grows by each page's row count and is reset to
     * 0 by onHeaderRefresh.
     */
    private int startIndex;
    /**
     * A page with fewer rows than this ends paging.
     */
    private int pageSize = 20;
    /**
     * Cleared when a short or missing page arrives; while false, requestViewers does nothing until
     * a refresh sets it again.
     */
    private boolean hasMore = true;
    private TextView titleView;

    // 系统配置信息
    private SystemInfo systemInfo;

    /**
     * 加载更多标志
     */
    private boolean loading;
    /**
     * Set when a refresh is asked for while a page is still loading; that page is then discarded
     * and the first page is requested once it returns.
     */
    private boolean refreshPending;
    private View rootView;

    public RoomManagePanel(AudioShowActivity activity, int type, int mode) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.type = type;
        this.mode = mode;
        systemInfo = AppPreferences.loadSystemInfo(context);
    }

    /**
     * When the activity has no baseInfoInRoom this returns before any view is found, so every view
     * field stays null and stopRefreshing does nothing.
     */
    private void initViews(View view) {
        if (activity.baseInfoInRoom == null) {
            return;
        }

        titleView = (TextView) view.findViewById(R.id.tv_room_manage_title);

        footerView = new LoadingMoreView(activity);

        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_room_manage_view);
        refreshView.setMovePercent(0.6f);

        listView = (ListView) view.findViewById(R.id.lv_room_manage);

        adapter = new ViewerListAdapter();
        listView.setAdapter(adapter);
        listView.addFooterView(footerView.createView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Remembered because onScroll also fires on layout and data changes, not only
                // while the user scrolls.
                RoomManagePanel.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only scrolling that the user drives loads more; scrollState starts at 0, which
                // is SCROLL_STATE_IDLE, so nothing loads before the first scroll.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }

                // The footer counts in totalItemCount, so this fires when it comes into view: with
                // 20 rows plus footer, 12 visible from index 9 makes 21. Repeated calls are
                // absorbed by the loading and hasMore checks in requestViewers.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    requestViewers(activity.getRoomId(), startIndex, pageSize);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
                // Rows without an action panel are ignored.
                if (actionLayout == null) {
                    return;
                }
                ViewerListInfo info = (ViewerListInfo) actionLayout.getTag();
                // The logged-in user's own row and rows with uid 0 never expand; getView hides
                // their arrow to match.
                if (info == null || info.uid == activity.loginInfo.getUserId() || info.uid == 0) {
                    return;
                }

                if (actionLayout.getVisibility() == View.VISIBLE) {
                    // The open flag lives on the data so getView can restore the panel when this
                    // view is recycled for another row.
                    info.open = false;
                    actionLayout.setVisibility(View.GONE);
                    view.findViewById(R.id.iv_arrow).setBackgroundResource(R.drawable.show_down_arrow);
                } else {
                    info.open = true;
                    actionLayout.setVisibility(View.VISIBLE);
                    actionLayout.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(context,
                            R.anim.top_to_bottom)));
                    view.findViewById(R.id.iv_arrow).setBackgroundResource(R.drawable.show_up_arrow);
                    // Scrolls the clicked row to the top so its newly shown panel is in view.
                    listView.setSelection(position);
                }
            }
        });

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setHeaderTextColor("#5a5a5a");
        stopRefreshing();
    }

    private void handleResponse(Object... response) {
        // Cleared first so the next request is allowed even when this page is discarded or the
        // status is an error.
        loading = false;
        // A refresh came in during this load: the page is dropped and onHeaderRefresh now resets
        // the offset and asks for the first page.
        if (refreshPending) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
            return;
        }
        refreshView.finishHeaderRefresh();
        int num;
        int totalNum;
        // response holds msg.what, msg.obj and msg.arg1 from the handler; only the first two are
        // read.
        int actionId = (Integer) response[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> res = (HashMap<String, Object>) response[1];

        if (res != null) {
            int status = (Integer) res.get(ApiEndpoints.statusCodeKey);
            String tip = (String) res.get(ApiEndpoints.messageKey);
            switch (actionId) {
                // The action id that requestViewers sends; other ids are ignored.
                case 20108:
                    if (status == 0) {
                        @SuppressWarnings("unchecked")
                        List<ViewerListInfo> users = (List<ViewerListInfo>) res.get("user");
                        // startIndex still holds the offset this page was asked for, so 0 means a
                        // first page that replaces the list.
                        if (startIndex == 0) {
                            viewers.clear();
                        }
                        // Count keys depend on the list type: admin counts for type 1, guard
                        // counts otherwise.
                        num = (Integer) res.get(type == 1 ? "admin_num" : "wand_online_num");
                        totalNum = (Integer) res.get(type == 1 ? "total_admin_num" : "wand_num");
                        updateTitle(String.valueOf(num), String.valueOf(totalNum));
                        if (users != null) {
                            viewers.addAll(users);
                            // With pageSize 20, a page of 7 ends paging and advances startIndex by
                            // 7; a full page of 20 keeps hasMore, so one more request follows, and
                            // an empty reply to it then ends paging.
                            if (users.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += users.size();
                        } else {
                            hasMore = false;
                        }

                        // The footer shows an empty-list notice with 50 padding when nothing is
                        // loaded, state 0 while more pages may follow and state 2 once the end is
                        // reached.
                        if (viewers.size() == 0) {
                            tip = type == 1 ? "该房间还木有场控哟~" : "该房间还木有守护哟~";
                            int paddingTop = 50;
                            footerView.showEmpty(R.drawable.fish_nothing, tip, paddingTop);
                        } else if (hasMore) {
                            footerView.setFooterState(0);
                        } else {
                            footerView.setFooterState(2);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any non-zero status shows the server's message and leaves the list and
                        // paging as they were.
                        Utils.showToastMessage(context, tip);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends the counts as (num/total), e.g. 3 and 10 give (3/10), to the label for type 2 or
     * type 1; a null total gives (0).
     */
    private void updateTitle(String num, String totalNum) {
        String formatNum = null;
        if (totalNum != null) {
            formatNum = String.format("(%s/%s)", num, totalNum);
        } else {
            formatNum = "(0)";
        }
        String title = null;
        if (type == 2) {
            title = context.getString(R.string.chestbox_item_room_guard) + formatNum;
        } else if (type == 1) {
            title = context.getString(R.string.chestbox_item_room_manage) + formatNum;
        }
        titleView.setText(title);
    }

    /**
     * Does nothing while a request is in flight or after the last page; otherwise marks loading
     * and queues the request on the activity with this panel's handler, so handleResponse runs
     * with the result. The arguments are sent as given, so callers pass the current startIndex.
     */
    public void requestViewers(int roomId, int startIndex, int pageSize) {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        params.put("terminal", systemInfo.getTerminal());
        params.put("type", type);
        params.put("roomid", roomId);
        RequestTask2 requestTask = new RequestTask2(
                20108, params);
        activity.addTask(requestTask, context, handler);
    }

    /**
     * Inflates the panel and wires it; the returned view is also kept in rootView.
     */
    public View createView() {
        View view = View.inflate(context, R.layout.show_room_manage_dialog, null);
        initViews(view);
        rootView = view;
        return view;
    }

    /**
     * Created with no Looper argument, so messages are handled on the thread that built the panel;
     * what carries the action id and obj the response map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }

            int action = msg.what;
            handleResponse(action, msg.obj, msg.arg1);
        }
    };

    /**
     * Sizes a small badge icon from the loaded bitmap: 15dp high with the width scaled to keep its
     * shape, 4dp from the left; on error, a fixed 15dp square.
     */
    private class IconImageListener implements ImageLoader.ImageListener {
        private ImageView icon;
        private LinearLayout.LayoutParams lp;
        private int maxSize;
        private int left;

        public IconImageListener(ImageView imageView) {
            icon = imageView;
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            maxSize = 15;
            left = 4;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            lp.width = DisplayUtils.dp2px(15.0f);
            lp.height = DisplayUtils.dp2px(15.0f);
            lp.leftMargin = DisplayUtils.dp2pxForContext(context, left);
            icon.setLayoutParams(lp);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response != null && response.getBitmap() != null) {
                lp.height = DisplayUtils.dp2pxForContext(context, maxSize);
                lp.width = DisplayUtils.dp2pxForContext(
                        context, response.getBitmap().getWidth() * maxSize / response.getBitmap().getHeight());
                lp.leftMargin = DisplayUtils.dp2pxForContext(context, left);
                icon.setLayoutParams(lp);
                icon.setImageBitmap(response.getBitmap());
            }
        }
    }

    /**
     * Last state reported by onScrollStateChanged, read by onScroll to tell user scrolling from
     * layout passes.
     */
    private int scrollState;

    /**
     * Rows read their ViewerListInfo from view tags, not from getItem, which returns only the
     * position.
     */
    private class ViewerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return viewers == null ? 0 : viewers.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewerViewHolder holder;
            // mode and type are fixed for the panel, so any recycled convertView already has the
            // matching layout and wired buttons.
            if (convertView == null) {
                // Every action button goes to the activity's shared click listener.
                View.OnClickListener clickListener = activity.clickListener;
                if (mode == 2) {
                    if (type == 1) {
                        view = View.inflate(context,
                                R.layout.audience_list_item_anchor, null);
                        view.findViewById(R.id.ll_promote_manager)
                                .setOnClickListener(clickListener);
                    } else {
                        view = View.inflate(context,
                                R.layout.audience_list_item_anchor_guard, null);
                    }
                    view.findViewById(R.id.ll_talkto_other).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_kicking_user).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_his_home).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_forbid_talk).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_tip_off).setOnClickListener(clickListener);
                } else {
                    view = View.inflate(context, R.layout.audience_list_item, null);
                    view.findViewById(R.id.ll_talkto_other).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_his_home).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_tip_off).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_forbid_talk).setOnClickListener(clickListener);
                    view.findViewById(R.id.ll_kicking_user).setOnClickListener(clickListener);
                }

                holder = new ViewerViewHolder();
                holder.arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
                holder.actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
                holder.avatar = (ImageView) view.findViewById(R.id.iv_head);
                holder.avatarMask = (ImageView) view.findViewById(R.id.iv_head_mask);
                holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
                holder.sexView = (ImageView) view.findViewById(R.id.iv_sex);
                holder.rankView = (ImageView) view.findViewById(R.id.iv_rank);
                holder.vipView = (ImageView) view.findViewById(R.id.iv_vip);
                holder.managerView = (ImageView) view.findViewById(R.id.iv_manager);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewerViewHolder) view.getTag();
            }

            ViewerListInfo info = viewers.get(position);

            // The item click listener reads the row's data back from this tag.
            holder.actionLayout.setTag(info);

            // Guard lists show the row's own wand icon when it has one; manager lists always show
            // the fixed manage icon.
            if (type == 2) {
                if (!TextUtils.isEmpty(info.wandUrl)) {
                    ImageLoader.getInstance(context).displayImage(
                            info.wandUrl,
                            holder.managerView,
                            new IconImageListener(
                                    holder.managerView));
                    holder.managerView.setVisibility(View.VISIBLE);
                } else {
                    holder.managerView.setVisibility(View.GONE);
                }
            } else {
                holder.managerView.setVisibility(View.VISIBLE);
                holder.managerView.setBackgroundResource(R.drawable.manage_icon);
            }

            // Recycled views keep the previous row's panel state, so it is reset from the row's
            // open flag.
            if (info.open) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.arrowView.setBackgroundResource(R.drawable.show_up_arrow);
            } else {
                holder.actionLayout.setVisibility(View.GONE);
                holder.arrowView.setBackgroundResource(R.drawable.show_down_arrow);
            }

            // Same rule as the click listener: no arrow on the user's own row or on uid 0.
            if (info.uid == activity.loginInfo.getUserId() || info.uid == 0) {
                holder.arrowView.setVisibility(View.GONE);
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance(context).displayImage(
                    info.avatar,
                    holder.avatar,
                    new AvatarImageListener(
                            holder.avatar));
            holder.avatar.setTag(info);
            holder.avatarMask.setTag(info);
            if (info.appOnline == 2 || info.webOnline == 2) {
                holder.avatarMask
                        .setBackgroundResource(R.drawable.ianchor_avatar_mask);
            } else {
                holder.avatarMask
                        .setBackgroundResource(R.drawable.head_mask_offline);
            }
            holder.nicknameView.setText(info.nickname);
            // Any gender other than 1 shows the woman icon.
            if (info.gender == 1) {
                holder.sexView.setBackgroundResource(R.drawable.sex_man);
            } else {
                holder.sexView.setBackgroundResource(R.drawable.sex_woman);
            }

            // Rank and VIP badges load only when a URL is present; the rank URL is first passed
            // through Utils.getWealthImageUrl.
            if (!TextUtils.isEmpty(info.creditUrl)) {
                ImageLoader.getInstance(context).displayImage(
                        Utils.getWealthImageUrl(info.creditUrl),
                        holder.rankView,
                        new IconImageListener(
                                holder.rankView));
                holder.rankView.setVisibility(View.VISIBLE);
            } else {
                holder.rankView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.vipUrl)) {
                ImageLoader.getInstance(context).displayImage(
                		info.vipUrl,
                        holder.vipView,
                        new IconImageListener(
                                holder.vipView));
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Child views looked up once per inflated row and cached in its tag.
     */
    private class ViewerViewHolder {
        LinearLayout actionLayout;
        ImageView arrowView;
        ImageView avatar;
        ImageView avatarMask;
        TextView nicknameView;
        ImageView sexView;
        ImageView rankView;
        ImageView vipView;
        ImageView managerView;
    }

    /**
     * Calls startHeaderRefresh on the refresh view; before initViews has set refreshView it does
     * nothing.
     */
    public void stopRefreshing() {
        if (refreshView != null) {
            refreshView.startHeaderRefresh();
        }
    }

    /**
     * While a page is loading the refresh is deferred to handleResponse; otherwise paging restarts
     * at 0. hasMore must be reset too, or requestViewers would return at once after the last page.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        hasMore = true;
        requestViewers(activity.getRoomId(), startIndex, pageSize);
    }
}

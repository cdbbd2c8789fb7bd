/*
 * Shows the user's viewing history grouped by date, with pull-down refresh, a confirm dialog that
 * clears the history on the server, and per-room follow or unfollow. onCreate registers with
 * EventBus, calls init to bind views and an adapter over the shared records list, then loads the
 * history. loadHistory fills records from a GET reply, and deleteHistory reloads the list after
 * the server confirms. A FOLLOW event calls requestRelation, which stores the target positions and
 * action in fields. The reply for task 10052 comes back through the handler into refresh, which
 * reads those fields to update one room's relation value.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.alsania.adapter.HistoryRecordAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.alsania.domain.HistoryRecordBean;
import com.alsania.event.HistoryRecordEvent;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivClearRecord;//返回、清空观看记录
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryRecordAdapter adapter;
    /**
     * The same list instance is given to the adapter in init, and loadHistory clears and refills
     * it in place before notifying. It must not be reassigned after init, or the adapter would
     * keep drawing the old list.
     */
    private List<HistoryRecordBean> records;
    private LinearLayout llNoData;//无数据时显示
    private ImmersiveStatusBar statusBar;
    private DialogHelper clearDialog;//清空记录提示
    /**
     * Written by requestRelation and read by refresh when the 10052 reply arrives, to find the
     * room to update and whether the action was follow (1) or unfollow (2).
     */
    private int groupPosition, roomPosition, actionType;

    /**
     * Uses findViewById, so it must run after setContentView. It has to run before any load,
     * because the load callback uses refreshLayout, the adapter, records and the clear and no-data
     * views.
     */
    @Override
    public void init() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.history_refresh);
        ivBack = (ImageView) findViewById(R.id.iv_history_back);
        ivClearRecord = (ImageView) findViewById(R.id.tv_clear_record);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        ivBack.setOnClickListener(this);
        ivClearRecord.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.history_recycler);
        //下拉刷新
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHistory();
            }
        });
        initRecyclerView();
        records = new ArrayList<>();
        adapter = new HistoryRecordAdapter(R.layout.layout_history_item, records, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载浏览记录
     */
    private void loadHistory() {
        // Every callback stops the refresh spinner. A result that is not a JSONObject leaves the
        // list and views untouched. Otherwise records is emptied first, so any failure path ends
        // with an empty list.
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("v2/homepage/viewHistorygroupbydate", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest task, Object result) {
                refreshLayout.finishRefresh();
                if (result instanceof JSONObject) {
                    JSONObject allResult = (JSONObject) result;
                    int status = allResult.optInt("statuscode");
                    String message = allResult.optString("message");
                    records.clear();
                    // Only statuscode 0 fills the list. Any other code leaves it empty, shows the
                    // no-data view and toasts the server message.
                    if (status == 0) {
                        JSONObject data = allResult.optJSONObject("data");
                        if (data != null) {
                            JSONArray entities = data.optJSONArray("entities");
                            // For example, two entity objects, each with a "date" string and a
                            // "rooms" array, become two HistoryRecordBean groups; the clear button
                            // is shown and the no-data view hidden.
                            if (entities != null && entities.length() > 0) {
                                ivClearRecord.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                                for (int i = 0; i < entities.length(); i++) {
                                    HistoryRecordBean bean = new HistoryRecordBean();
                                    JSONObject json = entities.optJSONObject(i);
                                    // HistoryRecordBean.jsonToBean turns the entity's "rooms"
                                    // array into the room list for that date group.
                                    ArrayList<RecommendAnchorInfo> rooms = HistoryRecordBean.jsonToBean(json.optJSONArray("rooms"));
                                    bean.setDate(json.optString("date"));
                                    bean.setRooms(rooms);
                                    records.add(bean);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyDataSetChanged();
                                ivClearRecord.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A reply with no data object is shown as an empty list.
                            adapter.notifyDataSetChanged();
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                        llNoData.setVisibility(View.VISIBLE);
                        Utils.showAppToastMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 清空观看历史
     */
    private void deleteHistory() {
        // The request carries no parameters. On status 0 the list is fetched again rather than
        // emptied locally, so the screen shows what the server now holds. Otherwise the server
        // message is toasted and the list is kept.
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("v2/homepage/viewHistory/del", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest task, Object result) {
                refreshLayout.finishRefresh();
                // clearDialog is set here because this request only starts from the confirm button
                // inside the dialog built by showClearDialog.
                clearDialog.dismissIfShowing();
                if (result instanceof JSONObject) {
                    JSONObject allResult = (JSONObject) result;
                    int status = allResult.optInt("statuscode");
                    String message = allResult.optString("message");
                    if (status == 0) {
                        loadHistory();
                    } else {
                        Utils.showAppToastMessage(message);
                    }
                }
            }
        });
    }

    private void reloadHistory() {
        loadHistory();
    }

    private void initRecyclerView() {
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the toolbar icons and the dialog buttons; showClearDialog
        // attaches this activity to the dialog's cancel and confirm views.
        switch (v.getId()) {
            case R.id.iv_history_back://返回
                finish();
                break;
            case R.id.tv_clear_record://清空记录
                showClearDialog();
                break;
            case R.id.tv_clear_cancel://取消
                clearDialog.dismissIfShowing();
                break;
            case R.id.tv_clear_confirm://清空
                deleteHistory();
                break;
        }
    }

    /**
     * 清空浏览记录提示
     */
    private void showClearDialog() {
        // A new DialogHelper is made on each tap and replaces the field, so cancel and confirm
        // always dismiss the most recent dialog.
        clearDialog = new DialogHelper();
        clearDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_clear_record_dialog, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_clear_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_clear_confirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // A 255 by 128 dp box, converted to pixels and centered, with the transparent style.
        // Touches outside do not dismiss it because of the flag set above.
        clearDialog.showDialog(this, view, 1f, Gravity.CENTER,
                DisplayUtils.dp2px(255), DisplayUtils.dp2px(128), R.style.dialog_transparent);
    }

    /**
     * 关注、取消关注
     */
    public void requestRelation(int type, int roomNo, int groupPosition, int roomPosition) {
        // The positions and action are saved before sending because the reply in refresh carries
        // only the task id and the status map.
        this.groupPosition = groupPosition;
        this.roomPosition = roomPosition;
        actionType = type;
        // fuid is the room number and type is the action value. Task id 10052 is what refresh
        // switches on, and handler is where the reply is posted.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", roomNo);
        params.put("type", type);
        RequestTask2 task = new RequestTask2(10052, params);
        addTask(task, this, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init. The history is loaded only after init has built
        // the adapter. The status bar color is applied last because statusBar is bound inside
        // init.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);
        StatusBarUtils.setTransparentMarginTop(this, null);
        EventBus.getDefault().register(this);
        init();
        reloadHistory();
        StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.WhiteColor, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the destroyed activity stops getting
        // HistoryRecordEvent.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HistoryRecordEvent event) {
        // For FOLLOW, values holds [status int, room number as String, group position, room
        // position]. A room number that is not numeric makes Integer.parseInt throw.
        switch (event.getType()) {
            case FOLLOW://关注
                int status = (int) event.getValues()[0];
                String roomNo = (String) event.getValues()[1];
                int groupPosition = (int) event.getValues()[2];
                int roomPosition = (int) event.getValues()[3];
                requestRelation(status, Integer.parseInt(roomNo), groupPosition, roomPosition);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Forwards what, obj and arg1 to refresh. refresh reads only the first two.
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void refresh(Object... params) {
        // params[0] is the task id and params[1] is the status map. A null map means nothing is
        // applied or toasted.
        int what = (Integer) params[0];
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap != null) {
            int result = (Integer) hashMap.get(ApiEndpoints.statusCodeKey);
            String message = (String) hashMap.get(ApiEndpoints.messageKey);
            switch (what) {
                case 10052://关注
                    // Both successCode and -770 are treated as applied. Any other status leaves
                    // the relation unchanged but still toasts the message.
                    if (result == ApiEndpoints.successCode || result == -770) {
                        // Follow turns 1 into 3 and 0 into 2. Unfollow turns 3 into 1 and 2 into
                        // 0. For example, relation 1 with actionType 1 becomes 3, and other values
                        // stay as they are.
                        int type = records.get(groupPosition).getRooms().get(roomPosition).getRelation();
                        switch (actionType) {
                            case 1://关注
                                if (type == 1) {
                                    type = 3;//互相关注
                                } else if (type == 0) {
                                    type = 2;//关注
                                }
                                break;
                            case 2://取消关注
                                if (type == 3) {
                                    type = 1;
                                } else if (type == 2) {
                                    type = 0;
                                }
                                break;
                        }
                        records.get(groupPosition).getRooms().get(roomPosition).setRelation(type);
                        adapter.notifyDataSetChanged();
                    }
                    Utils.showToastMessage(this, message);
                    break;
            }
        }
    }
}

/*
 * Lists the rooms a given user manages, with options to open a room or to give up the role there.
 * onCreate reads a preloaded list ("list") and the target user id "id". init shows that list at
 * once, then calls loadShallList to replace it with the server's copy. ownerMode becomes 1 when
 * the target is the logged-in user, and it is handed to PropAdapter2 with the shared ClickHandler.
 * ClickHandler routes back, open and cancel clicks by view id, and reads the PropShallBean from
 * the clicked view's tag. cancelManage posts action 45, and a zero status reloads the whole list.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.PropAdapter2;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.GetRoomManageListParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.PropShallBean;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.ui.show.AudioShowLauncher;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.LoadingMoreView;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 场控列表
 */
public class ManageMoreActivity extends BaseActivity {

    private Button backButton;

    private ListView shallList;

    private PropAdapter2 shallAdapter;
    /**
     * onCreate overwrites this with the intent extra, which can be null. The adapter then holds
     * that value until a reply replaces it.
     */
    private ArrayList<PropShallBean> shallBeans = new ArrayList<PropShallBean>();
    /**
     * Created in onCreate before init, because init hands it to the back button and the adapter.
     * Swapping the order would hand them null.
     */
    private ClickHandler clickHandler;

    private LoginResultInfo loginInfo;

    /**
     * Read from the "id" extra, default 0. It is compared with the logged-in user's id to choose
     * ownerMode.
     */
    private int targetUserId;

    private TextView titleText;
    private ImmersiveStatusBar statusBar;

    /**
     * 打开房间
     */
    private void openRoom(PropShallBean room) {
        // Opens the room by its id, passing the room's big avatar to the launcher.
        AudioShowLauncher.openRoomSimple(this, room.getRoomid(), room.getBigAvatar());

    }

    /**
     * 获取场控列表
     */
    private void loadShallList() {
        RequestParams rp = new RequestParams();
        // Requests the room list of the target user with category 1. The reply is parsed by
        // GetPropShallParser into a map.
        rp.putInt("fuid", targetUserId);
        rp.putInt("category", 1);
        String url = BaseHttpRequest.resolveUrl(ApiEndpoints.getProfilePropScript, 0);
        GetPropShallParser parser = new GetPropShallParser();
        BaseHttpRequest request = new BaseHttpRequest(url, rp, parser, this);
        request.sendMultipartText(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object dm) {
                // The parser's output arrives as Object and is cast to the map that
                // handleShallList reads.
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) dm;
                handleShallList(resultMap);
            }
        });
    }

    // 1 为自己的场控，0 为别人的场控
    private int ownerMode = 0;
    // 取消场控
    private void cancelManage(PropShallBean prop) {
        RequestParams params = new RequestParams();
        // roomid_arr is a comma-terminated list holding one id: room 123 gives "123,". The same id
        // is also sent alone as roomid.
        params.putString("roomid_arr", prop.getRoomid()+",");
        params.putInt("roomid", prop.getRoomid());
        params.putInt("action", 45);
        String url = BaseHttpRequest.resolveUrl("serv_interact_shall.php", 0);
        GetRoomManageListParser parser = new GetRoomManageListParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object dm) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) dm;
                handleCancelResult(resultMap);
            }
        });
    }

    private void handleShallList(HashMap<Object, Object> resultMap) {
        // A null map is ignored, with no toast and no empty view.
        if (resultMap != null) {
            int statusCode = (int) resultMap.get(ApiEndpoints.statusCodeKey);
            String message = (String) resultMap.get(ApiEndpoints.messageKey);
            if (statusCode == ApiEndpoints.successCode) {
                shallAdapter.notifyDataSetChanged();
                // Replaces the list reference with the server's list. The adapter gets the new
                // reference on the next line.
                shallBeans = (ArrayList<PropShallBean>) resultMap.get("manageRoomsBean");
                shallAdapter.setProps(shallBeans);
                // Sends a tracking view event naming every listed room: rooms 5 and 9 give the
                // parameter "[5,9]".
                if (shallBeans != null && shallBeans.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < shallBeans.size(); i++) {
                        array.put(shallBeans.get(i).getRoomid());
                    }
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder event = TrackEventBuilder.create();
                    event.withCategory("Me");
                    event.withPage("ManagerPage");
                    event.withAction("ManagerList");
                    event.withType(EventType.View);
                    event.addParam("rooms", array.toString());
                    tracker.track(event.build());

                }
                // With no rooms, an empty-state footer with an image and hint text is added under
                // the list.
                if (shallBeans == null || shallBeans.size() == 0) {
                    LoadingMoreView helper = new LoadingMoreView(this);
                    shallList.addFooterView(helper.createView());
                    helper.showEmptyWithSize(R.drawable.icon_no_manager,
                            "您还木有成为其他人的场控呢~",
                            DisplayUtils.dp2px(110.0F), DisplayUtils.dp2px(110.0F), 175);
                }

            } else {
                // On a failed status, the empty-state footer appears only if no rooms are
                // currently held, for example when the intent list was empty. The server message
                // is then toasted.
                if (shallBeans == null || shallBeans.size() == 0) {
                    LoadingMoreView helper = new LoadingMoreView(this);
                    shallList.addFooterView(helper.createView());
                    helper.showEmptyWithSize(R.drawable.icon_no_manager,
                            "您还木有成为其他人的场控呢~",
                            DisplayUtils.dp2px(110.0F), DisplayUtils.dp2px(110.0F), 175);

                }
                Utils.showToastMessage(this, message);
            }

        }
    }

    protected void handleCancelResult(HashMap<Object, Object> resultMap) {
        if (resultMap != null) {
            int statusCode = (int) resultMap.get(ApiEndpoints.statusCodeKey);
            String message = (String) resultMap.get(ApiEndpoints.messageKey);
            // A successful cancel reloads the full list instead of removing the room locally.
            if (statusCode == 0)
                loadShallList();
            else
                Utils.showToastMessage(this, message);
        }
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        titleText.setText("场控");
        titleText.setSelected(true);
        backButton.setOnClickListener(clickHandler);

        shallList = (ListView) findViewById(R.id.lv_glory_user);

        // loginInfo must be loaded before init runs. Viewing one's own list switches the adapter
        // to owner mode 1; anyone else's stays at 0.
        if (targetUserId == loginInfo.getUserId()) {
            ownerMode = 1;
        }
        shallAdapter = new PropAdapter2(ManageMoreActivity.this, ownerMode, clickHandler);
        shallList.setAdapter(shallAdapter);
        // Shows the intent-provided rooms right away while loadShallList fetches fresh data.
        shallAdapter.setProps(shallBeans);
        loadShallList();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        StatusBarUtils.setTransparentMarginTop(this, null);
        Intent intent = getIntent();
        shallBeans = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
        targetUserId = intent.getIntExtra("id", 0);
        // Must run before init, which reads the user id.
        loginInfo = UserInfoManager.loadLoginInfo(this);
        clickHandler = new ClickHandler();

        init();
        StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * A single listener serves the back button and the adapter's row buttons. It tells them apart
     * by view id.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    // Casts the view tag, so these views must carry their PropShallBean as tag.
                    openRoom((PropShallBean) v.getTag());
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    cancelManage((PropShallBean) v.getTag());
                    break;
            }
        }
    }

}

package com.alsania.show.view;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.net.HttpClient2;
import com.alsania.net.PhotoHolder;
import com.alsania.resource.RequestManager;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Does the network work of the room's treasure box: it loads game tickets, pretty numbers and
 * clothes, buys pretty numbers and clothes, and toggles the live remind and the anonymous state.
 * Requests run on a worker thread; every result reaches the listener on the UI thread.
 * The panels send their purchases to getHandler() as MSG_BUY_* messages with the ShowProp as obj.
 */
public class AudioShowPresenter {

    public static final int MSG_GAME_TICKET = 1;
    public static final int MSG_BEAUTY_NUMBER = 2;
    public static final int MSG_CLOTH = 3;
    public static final int MSG_BUY_BEAUTY_NUMBER = 4;
    public static final int MSG_BUY_CLOTH = 5;
    /** Type of the relation task that RequestManager.subscribeAnchor queues. */
    private static final int MSG_SUBSCRIBE_ANCHOR = 10052;

    private final AudioShowActivity activity;
    private final ShowActionListener listener;
    private final Handler workHandler;
    private final HandlerThread thread;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GAME_TICKET:
                    listener.onActionResult(ShowActionListener.ActionType.GAME_TICKET, msg.obj);
                    break;
                case MSG_BEAUTY_NUMBER:
                    listener.onActionResult(ShowActionListener.ActionType.BEAUTY_NUMBER, msg.obj);
                    break;
                case MSG_CLOTH:
                    listener.onActionResult(ShowActionListener.ActionType.CLOTH, msg.obj);
                    break;
                case MSG_BUY_BEAUTY_NUMBER:
                    buyProp((ShowProp) msg.obj, false);
                    break;
                case MSG_BUY_CLOTH:
                    buyProp((ShowProp) msg.obj, true);
                    break;
                case MSG_SUBSCRIBE_ANCHOR:
                    onRemindResult((HashMap) msg.obj);
                    break;
            }
        }
    };

    public AudioShowPresenter(AudioShowActivity activity, ShowActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        thread = new HandlerThread("AudioShowPresenter");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /** Quits the worker thread; the room calls it when it is destroyed or replaces the treasure-box view. */
    public void release() {
        thread.quit();
    }

    /** Loads the user's game tickets (coupons); an empty list when there are none. */
    public void requestGameTicket(final LoginResultInfo loginInfo) {
        if (loginInfo == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = ApiRequests.getInstance().buildApiUrl(
                        String.format(ApiEndpoints.userCouponsPath, loginInfo.getUserId()));
                String response = HttpClient2.getHttp(url);
                List tickets = new java.util.ArrayList();
                if (response != null) {
                    HashMap<Object, Object> result = com.alsania.net.ResponseParser.parseTicketList(response);
                    if (result != null && result.get("ticket") != null) {
                        tickets = (List) result.get("ticket");
                    }
                }
                handler.obtainMessage(MSG_GAME_TICKET, tickets).sendToTarget();
            }
        });
    }

    /** Loads the pretty numbers on sale, grouped by tab. */
    public void requestBeautyNumber() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                String response = HttpClient2.getHttp(ApiRequests.getInstance().buildApiUrl(ApiEndpoints.prettyNoPath));
                LinkedHashMap data = new LinkedHashMap();
                if (response != null) {
                    HashMap<Object, Object> result = PhotoHolder.parsePropTabs(response);
                    if (result != null && result.get("prop_list") != null) {
                        data = (LinkedHashMap) result.get("prop_list");
                    }
                }
                handler.obtainMessage(MSG_BEAUTY_NUMBER, data).sendToTarget();
            }
        });
    }

    /** Loads the clothes on sale, grouped by tab. */
    public void requestClothes() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<Object, Object> result = ApiRequests.getInstance().getClothList();
                LinkedHashMap data = new LinkedHashMap();
                if (result != null && result.get("prop_list") != null) {
                    data = (LinkedHashMap) result.get("prop_list");
                }
                handler.obtainMessage(MSG_CLOTH, data).sendToTarget();
            }
        });
    }

    /**
     * Buys a pretty number or a piece of clothing, shows the outcome and reloads the list, so the
     * panel shows the new state.
     */
    private void buyProp(final ShowProp prop, final boolean cloth) {
        if (prop == null) {
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<Object, Object> result = cloth
                        ? ApiRequests.getInstance().buyClothesProp(prop.admin_pid, activity.getApplicationContext())
                        : ApiRequests.getInstance().buyPrettyProp(prop.admin_pid, activity.getApplicationContext());
                final boolean success = result != null && result.get(ApiEndpoints.statusCodeKey) != null
                        && (Integer) result.get(ApiEndpoints.statusCodeKey) == 0;
                final String message = result == null ? null : (String) result.get(ApiEndpoints.messageKey);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(message)) {
                            Utils.showAppToastMessage(message);
                        }
                        if (success) {
                            if (cloth) {
                                requestClothes();
                            } else {
                                requestBeautyNumber();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns the anchor's live remind on when it is off (activity.eventCount 0) and off when it is
     * on. The result comes back to the handler as the relation task's reply.
     */
    public void subscribeLiveRemind(int anchorUid) {
        boolean subscribe = activity.eventCount == 0;
        RequestManager.subscribeAnchor(subscribe, anchorUid, subscribe ? 1 : 2, activity, handler);
    }

    private void onRemindResult(HashMap result) {
        if (result == null) {
            return;
        }
        Object code = result.get(ApiEndpoints.statusCodeKey);
        if (code instanceof Integer && (Integer) code == 0) {
            activity.eventCount = activity.eventCount == 0 ? 1 : 0;
            listener.onActionResult(ShowActionListener.ActionType.LIVE_REMIND, null);
        } else {
            Object message = result.get(ApiEndpoints.messageKey);
            if (message instanceof String && !TextUtils.isEmpty((String) message)) {
                Utils.showAppToastMessage((String) message);
            }
        }
    }

    /**
     * Hides the user in the room when the current state is visible (0) and shows the user when it
     * is hidden (1): action 1 hides, action 2 shows.
     */
    public void sendAnonymousToggle(final int anonymous) {
        LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(activity);
        if (loginInfo == null) {
            return;
        }
        int action = anonymous == 1 ? 2 : 1;
        String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.anonymousPath,
                loginInfo.getUserId()) + "/" + action, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, new RequestParams(), new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), activity);
        request.sendText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest sender, Object obj) {
                if (!(obj instanceof JSONObject)) {
                    return;
                }
                JSONObject json = (JSONObject) obj;
                if (json.optInt("statuscode") == 0) {
                    if (activity.baseInfoInRoom != null) {
                        activity.baseInfoInRoom.setAnonymous(anonymous == 1 ? 0 : 1);
                    }
                    listener.onActionResult(ShowActionListener.ActionType.ANONYMOUS, null);
                } else if (!TextUtils.isEmpty(json.optString("message"))) {
                    Utils.showAppToastMessage(json.optString("message"));
                }
            }
        });
    }
}

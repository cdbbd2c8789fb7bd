/*
 * Fetches customer-service user data from the v2/users/customerUser endpoint and hands it to a
 * chat session. showCustomerUser and showCustomerUserWithStatus supply a callback that starts a
 * SobotChatManager chat, then go through requestCustomerUser, which sends the multipart request
 * and parses the JSON reply. The one shared instance keeps a requesting flag, so a second call
 * made while a request is pending is dropped. isServiceCenterUid separately checks a uid against
 * the configured service-center range.
 */
package com.alsania.provider.servicecenter;

import android.app.Activity;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.live.SobotChatManager;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import org.json.JSONObject;

public class ServiceCenterManager {
    private static ServiceCenterManager instance;

    private Activity activity;
    /**
     * Set before sending and cleared when the response arrives; while set, requestCustomerUser
     * returns at once without calling back.
     */
    private boolean requesting = false;

    private ServiceCenterManager() {
    }

    public static synchronized ServiceCenterManager getInstance() {
        if (instance == null) {
            instance = new ServiceCenterManager();
        }
        return instance;
    }

    /**
     * Both bounds are inclusive.
     */
    public static boolean isServiceCenterUid(int uid) {
        return uid >= ResourceManager.getServiceCenterMinUid() && uid <= ResourceManager.getServiceCenterMaxUid();
    }

    /**
     * 接口 v2/users/customerUser
     */
    public void requestCustomerUser(final Activity activity, final CustomerUserCallBack callBack, final int status, final int showid) {
        if (requesting)
            return;
        requesting = true;

        this.activity = activity;
        RequestParams params = new RequestParams();
        params.putInt("showid", showid);
        String url = String.format("v2/users/customerUser?status=%d", status);
        url = BaseHttpRequest.resolveUrl(url, 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        new BaseHttpRequest(url, params, parser, this.activity).sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                // Cleared first, so a reply that is not a JSONObject still frees the next request.
                requesting = false;
                if (requestResult instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) requestResult;
                    int result = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    // statuscode 0 means success; any other code only shows the server message as
                    // a toast.
                    if (result == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Uses the activity passed to this call, so the callback is skipped if
                        // that activity is no longer valid.
                        if (callBack != null && Utils.isContextValid(activity)) {
                            callBack.onCustomerUserResult(data);
                        }
                    } else {
                        Utils.showAppToastMessage(message);
                    }
                }

            }
        });
    }

    public void showCustomerUser(final Activity activity) {
        // Status 1 with the logged-in user's showid.
        showCustomerUserWithStatus(activity, 1, UserInfoManager.getLoginInfo().getShowid());
    }

    public void showCustomerUserWithStatus(final Activity activity, int status, int showid) {
        requestCustomerUser(activity, new CustomerUserCallBack() {
            @Override
            public void onCustomerUserResult(JSONObject data) {
                // The chat opens on whatever activity is on top when the reply arrives, not on the
                // one passed in.
                Activity topActivity = BaseActivity.getTopActivity();
                SobotChatManager.getInstance().startChat(topActivity, data);
            }
        }, status, showid);
    }

    public interface CustomerUserCallBack {
        public void onCustomerUserResult(JSONObject data);
    }
}

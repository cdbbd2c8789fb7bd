/*
 * Turns a tapped push notification into an Intent. getPushMsg parses the JPush message JSON,
 * reports the open to JPush and returns the url from its extras. getNotificationIntent sends that
 * url to LoadingActivity as the custom_url extra. When the user is logged in and HomeActivity is
 * among the given activities, it routes the url through SchemeRouter instead.
 */
package com.alsania.domain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.SchemeRouter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushModel {
    /**
     * 推送通知的Intent
     */
    public Intent getNotificationIntent(Context context, String url, ArrayList<BaseActivity> activities) {
        // Starts as an empty Intent with no target. It is returned unchanged if the scheme router
        // gives null or if anything below throws, for example when a null activities list fails
        // the loop.
        Intent intent = new Intent();
        boolean isLoggedIn = false;
        boolean isHomeActivity = false;
        // A login type of -1 is read as not logged in; any other value counts as logged in.
        if (LoginSettings.getInstance().getLoginType() == -1) {
            isLoggedIn = false;
        } else {
            isLoggedIn = true;
        }
        if (!isLoggedIn) {
            intent.setClass(context, LoadingActivity.class);
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("custom_url", url);
            }
        } else {
            try {
                // Only the exact class name is compared, so a subclass of HomeActivity does not
                // match.
                for (BaseActivity baseActivity : activities) {
                    String homeActivity = HomeActivity.class.getName();
                    if (baseActivity.getClass().getName().equals(homeActivity)) {
                        isHomeActivity = true;
                    }
                }
                if (isHomeActivity) {
                    Intent intentFromScheme = SchemeRouter.buildIntentFromScheme(url, context);
                    if (intentFromScheme != null) {
                        intent = intentFromScheme;
                    }
                } else {
                    intent.setClass(context, LoadingActivity.class);
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("custom_url", url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * JPush消息处理
     */
    public String getPushMsg(String message, Context context) {
        String url = null;
        try {
            JSONObject jsonMsg = new JSONObject(message);
            String msgId = jsonMsg.optString("msg_id");
            byte romType = (byte) jsonMsg.optInt("rom_type");
            jsonMsg.optString("n_title");
            jsonMsg.optString("n_content");
            String extras = jsonMsg.optString("n_extras");
            // A missing n_extras gives an empty string, which fails to parse. The JSONException
            // skips the rest, so url stays null and no open is reported.
            JSONObject jsonExtras = new JSONObject(extras);
            url = jsonExtras.optString("url");
            JPushInterface.reportNotificationOpened(context, msgId, romType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Maps a rom_type to a push channel name. Values 1, 2, 3, 4 and 8 have their own names, while
     * 0 and any other value reach the default and give "jpush". A switch jumps by label, so cases
     * 4 and 8 placed after default still match.
     */
    private String getPushSDKName(byte romType) {
        String sdkName;
        switch (romType) {
            case 1:
                sdkName = "xiaomi";
                break;
            case 2:
                sdkName = "huawei";
                break;

            case 3:
                sdkName = "meizu";
                break;

            case 0: // rom_type=0 表示jpush方式的消息
            default:
                sdkName = "jpush";
                break;

            case 4:
                sdkName = "oppo";
                break;

            case 8:
                sdkName = "fcm";
                break;

        }
        return sdkName;
    }
}

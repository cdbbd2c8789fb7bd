package com.q.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;
import com.sobot.chat.f.e.c_2;
import com.sobot.chat.f.e.d_2;
import com.sobot.chat.f.f.e_2;
import com.sobot.chat.f.g.g_2;
import com.sobot.chat.i.i_2;
import com.sobot.chat.i.j_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在线客服
 */
public class SobotChatManager {
    private static SobotChatManager instance;
    private String appKey = "YOUR_SOBOT_APP_KEY";
    private String serviceHost = "https://www.soboten.com";
    private boolean serviceAvailable = false;
    private int userId;
    private Activity activity;
    private UnreadCountReceiver unreadReceiver;

    private SobotChatManager() {
    }

    public synchronized static SobotChatManager getInstance() {
        if (instance == null) {
            instance = new SobotChatManager();
        }
        return instance;
    }

    public void init(final Activity act, int userId) {
        this.userId = userId;
        if (activity == null) {
            this.activity = act;
        }
        //初始化SDK
        d_2.c(serviceHost);
        com.sobot.chat.d_2.e(activity, appKey, userId+"");

        com.sobot.chat.d_2.a(c_2.a(), "" + userId);
        com.sobot.chat.d_2.i(new i_2() {
            @Override
            public void a(Context context, j_2 code) {
                com.sobot.chat.m.n.g(code.toString());
                if (serviceAvailable) {
                    com.sobot.chat.d_2.g(act);
                    unregisterUnreadReceiver();
                }
            }
        });

        //注册消息提醒广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        unreadReceiver = new UnreadCountReceiver();
        activity.registerReceiver(unreadReceiver, intentFilter);
    }

    /**
     * 开启聊天
     *
     * @param anchorInfo 用户信息
     */
    public void startChat(Activity activity, JSONObject anchorInfo) {
        serviceAvailable = false;
        g_2 info = new g_2();
        com.sobot.chat.d_2.j(true);
        info.w0(appKey);
        info.D0("" + anchorInfo.optInt("showId"));//用户唯一标识
        info.K0(anchorInfo.optString("nickname"));//用户昵称
        info.B0(anchorInfo.optString("avatar"));//用户头像地址
        info.H0(false);
        if (anchorInfo.optInt("status") == 0) {
            // 封号账号
            info.F0(4);
            serviceAvailable = true;
        } else {
            // 正常账号
            info.F0(-1);
            serviceAvailable = false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("customField29", anchorInfo.optString("thirtyDayGameGetRate"));
        map.put("customField28", anchorInfo.optString("thirtyDayGameGetAmount"));
        map.put("customField27", anchorInfo.optString("thirtyDayGameSpendAmount"));
        map.put("customField26", anchorInfo.optString("sevenDayGameGetRate"));
        map.put("customField25", anchorInfo.optString("sevenDayGameGetAmount"));
        map.put("customField24", anchorInfo.optString("sevenDayGameSpendAmount"));
        map.put("customField23", anchorInfo.optString("twentyFourHourGameGetRate"));
        map.put("customField22", anchorInfo.optString("twentyFourHourGameGetAmount"));
        map.put("customField21", anchorInfo.optString("twentyFourHourGameSpendAmount"));
        map.put("customField20", anchorInfo.optString("thirtyDayChargeAmount"));
        map.put("customField19", anchorInfo.optString("sevenDayChargeAmount"));
        map.put("customField18", anchorInfo.optString("twentyFourHourChargeAmount"));
        map.put("customField17", anchorInfo.optString("showStartDate"));
        map.put("customField16", anchorInfo.optString("anchorCreateDate"));
        map.put("customField15", anchorInfo.optString("anchorLevelName"));
        map.put("customField14", anchorInfo.optInt("roomId") + "");
        map.put("customField13", Build.MANUFACTURER + ":" + Build.MODEL);
        map.put("customField12", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        map.put("customField11", anchorInfo.optString("createDate") + "");
        map.put("customField10", anchorInfo.optString("familyName"));
        map.put("customField9", anchorInfo.optString("armyName"));
        map.put("customField8", anchorInfo.optInt("superUser") == 0 ? "普通用户" : "大客户");
        map.put("customField7", anchorInfo.optInt("role") == 0 ? "用户" : "主播");
        map.put("customField6", anchorInfo.optString("creditLevelName"));
        map.put("customField4", anchorInfo.optInt("status") == 0 ? "封号账号" : "正常账号");
        map.put("customField3", anchorInfo.optString("exclusiveButlerName") + "");
        map.put("customField2", anchorInfo.optInt("showId") + "");
        map.put("customField1", anchorInfo.optString("nickname"));
        info.z0(map);
        com.sobot.chat.d_2.h(c_2.a(), e_2.ShowFixedText, anchorInfo.optString("customerNickName"), true);
        com.sobot.chat.b_2.c(c_2.a(), com.sobot.chat.f.f.c_2.Default, "",
                false);
        com.sobot.chat.d_2.f(activity, info);
        AppPreferences.saveSobotShowId(anchorInfo.optInt("showId"), 0);
        activity.sendBroadcast(new Intent(ThemeColors.ACTION_UNREAD_COUNT_CHANGED));

    }

    public void unregisterUnreadReceiver() {
        if (activity == null || unreadReceiver == null)
            return;
        Intent intent = new Intent("sobot_unreadCountBrocast");
        List<ResolveInfo> list = activity.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            if (resolveInfo.activityInfo.packageName.equals(Utils.getPackageName())) {
                activity.unregisterReceiver(unreadReceiver);
                AppLog.logDebug("SobotChatManager", "unRegister");
                break;
            }
        }
    }

    public class UnreadCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = AppPreferences.getSobotShowId(AppPreferences.loadLoginInfo(context).getShowid());
            AppPreferences.saveSobotShowId(userId, ++count);
            context.sendBroadcast(new Intent(ThemeColors.ACTION_UNREAD_COUNT_CHANGED));
            intent.setAction("com.elbedex.receive_sobot_msg");
            context.sendBroadcast(intent);
        }
    }


}

/*
 * Handles JPush broadcasts by their action. A registration id is stored in LoginSettings and
 * SystemInfo, a custom message updates the launcher badge with an unread count, and an opened
 * notification is routed through SchemeRouter to the URL in its extras. Every other action only
 * builds a log message from the intent's extras. Badge updates go through a notification on Xiaomi
 * devices and through ShortcutBadger elsewhere.
 */
package com.alsania.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsania.domain.SystemInfo;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.Utils;
import com.taltatec.R;

import java.util.Iterator;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushBaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String logMessage = "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle);
		// The registration id is written to both stores so later requests can carry it.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			logMessage = "[MyReceiver] 接收Registration Id : " + regId;
			LoginSettings.getInstance().setBpi(regId);
			SystemInfo.getShareSystem().setBaidu_channelid(regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			logMessage = "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE");
			updateBadge(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			logMessage = "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			AppLog.logInfo("xxxxxxxxxxxxx","ACTION_NOTIFICATION_OPENED");
			openNotificationUrl(context, bundle);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			logMessage = "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA");
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			logMessage = "[MyReceiver]" + intent.getAction() +" connected state change to "+connected;
		} else {
			logMessage = "[MyReceiver] Unhandled intent - " + intent.getAction();
		}
	}

	/**
	 * Reads "url" from the EXTRA JSON; optString gives "" when the key is absent. NEW_TASK is
	 * added because a receiver context has no task to start an activity in. Any exception, such as
	 * bad JSON, ends the method with nothing opened.
	 */
	private void openNotificationUrl(Context context, Bundle bundle) {
		String extraJson = bundle.getString("cn.jpush.android.EXTRA");
		try {
			JSONObject json = new JSONObject(extraJson);
			String hrefUrl = json.optString("url");
			Intent intent = Utils.getLaunchIntent(context, hrefUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SchemeRouter.dispatchIntent(context,intent,true);
		} catch (Exception e) {
		}
	}

	// 将所有的 intent extra 数据拼成字符串
	private static String bundleToString(Bundle bundle) {
		// Each key is formatted by its type. The notification id is read as an int, the connection
		// change as a boolean, and EXTRA is expanded one line per JSON key. For example,
		// {"url":"a"} gives "key:cn.jpush.android.EXTRA, value: [url - a]". An empty EXTRA, or one
		// that fails to parse, adds no line for that key.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if(key.equals("cn.jpush.android.EXTRA")){
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
				}
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 根据推送中的未读数更新未读消息角标，小米系统通过通知显示角标。
	 * */
	@SuppressWarnings("deprecation")
	private void updateBadge(Context ctx,Bundle bundle) {
		String notifactionMsg = bundle.getString("cn.jpush.android.MESSAGE");
		String tag = bundle.getString("cn.jpush.android.EXTRA");
		try {
			JSONObject notifactionObj = new JSONObject(tag);
			// optInt yields 0 when "unread" is missing, so the stored count alone is used. The sum
			// is capped at 999; for example, 900 pushed plus 200 stored gives 1100, which becomes
			// 999.
			int imUnReadCount = notifactionObj.optInt("unread")+AppPreferences.getImUnReadNum();
			if (imUnReadCount>999) {
				imUnReadCount=999;
			}
				
			if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
				showBadgeNotification(ctx, imUnReadCount);
			}else {
				ShortcutBadger.applyCount(ctx, imUnReadCount);
			}
		} catch (Exception e) {
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void showBadgeNotification(Context context, int num) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
		// The request code is the current time in whole seconds cast to int, so calls in different
		// seconds get separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the one with the same
		// code.
		long current = System.currentTimeMillis()/1000;//ms -> s
		Intent intent = new Intent(context, NotificationClickReceiver.class);
		int reqCode = (int) current;
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		
    	Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
		.setSmallIcon(com.rendalio.ui.R.drawable.elbedex )
    	.setContentTitle(context.getString(R.string.app_name))
    	.setContentText("您有未读私信消息")
    	.setDeleteIntent(PendingIntent.getBroadcast(context.getApplicationContext(), reqCode, intent, flag));
    	
    	builder.setAutoCancel(true);
    	Notification notification = null;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Before Jelly Bean, getNotification is used, since build() only exists from API 16.
		if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){
			notification = builder.getNotification();
	    }else {
	    	notification = builder.build();
	    }
		// Replaces the whole flags field with FLAG_AUTO_CANCEL.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		ShortcutBadger.applyNotification(context.getApplicationContext(), notification, num);
		// The fixed id 0 makes each badge notification replace the previous one. A count of 0
		// posts and then cancels it at once, clearing the badge.
		notificationManager.notify(0, notification);
		if (num ==0) {
			notificationManager.cancel(0);
		}
	}
}

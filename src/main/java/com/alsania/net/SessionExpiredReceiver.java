/*
 * Handles the session-expired broadcast. It clears the login state, cookies and notification
 * count, then marks the session expired. When the app is in the foreground, it opens a login or
 * loading screen that carries a room id. While the ShowSelfApp flag is set, later broadcasts
 * return early, so one expiry is handled once.
 */
package com.alsania.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.chat.ChatManager;
import chat.entity.NotificationNumber;
import chat.service.SJChatService;

import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;
import com.alsania.view.FoxManager;

public class SessionExpiredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// The action is compared ignoring case; any other broadcast is ignored.
		if (!"SHOWSELF_SESSION_EXPIRED_ACTION".equalsIgnoreCase(intent
				.getAction()))
			return;

		if (ShowSelfApp.isSessionExpired()) {
			return;
		}

		final Bundle extras = intent.getExtras();
		try {
			ApiRequests.getInstance().loginInfo = null;
			
			if (extras != null && extras.containsKey("message")
					&& !ShowSelfApp.isSessionExpired()) {
				Utils.showToastMessage(context, extras.getString("message"));
			}
			if(FoxManager.getInstance() != null)
				FoxManager.getInstance().removeFox();
			
			AppPreferences.clearLoginInfo(context);
			
			// A missing extras bundle is treated as one without these keys.
			boolean errorSession = extras != null && extras.containsKey("error_session");
			boolean rapidSign = extras != null && extras.containsKey("rapid_sign");
			// When rapid_sign is present, login data is left untouched. Otherwise clearLoginData
			// gets false when error_session is present and true when it is not.
			if(!rapidSign)
			{
				if(errorSession)
					LoginSettings.getInstance().clearLoginData(false);
				else
					LoginSettings.getInstance().clearLoginData(true);
			}

			// 登出时， 清空通知数量
			NotificationNumber.getShareNotificationNum().clearNum();

			// createInstance is called before CookieManager is used, as older Android versions
			// require.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sits outside the try, so the flag is set even when a cleanup step throws.
		ShowSelfApp.setSessionExpired(true);
		ChatManager.getInstance().syncInBackground();
		// 如果当前应用在前台,则跳转到login界面.
		try {
			if (Utils.isAppInForeground(context)) {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The room id comes from the extras, or else from the current AudioShowActivity,
				// which is also marked isRecording. It is 0 when neither supplies one.
				int roomid = extras != null ? extras.getInt("roomid", 0) : 0;
				if (roomid == 0
						&& ShowSelfApp.getInstance().getCurrentActivity() instanceof AudioShowActivity) {
					AudioShowActivity activity = (AudioShowActivity) ShowSelfApp
							.getInstance().getCurrentActivity();
					roomid = activity.getRoomId();
					activity.isRecording = true;
				}
				i.putExtra("roomid", roomid);
				// skip_to_page 2 opens LoadingActivity and 1 opens LoginListActivity; any other
				// value sets no target class. Without the key, the target is LoginListActivity.
				if(extras != null && extras.containsKey("skip_to_page")){
					int skipToPage = extras.getInt("skip_to_page");
					if (skipToPage == 2) {
						i.setClass(context, LoadingActivity.class);
					} else if (skipToPage == 1) {
						i.setClass(context, LoginListActivity.class);
					}
				}
				else
					i.setClass(context, LoginListActivity.class);
				// After the new screen starts, the current activity, cast to BaseActivity, is told
				// through onSessionExpired.
				context.startActivity(i);
				((BaseActivity) ShowSelfApp.getInstance()
						.getCurrentActivity()).onSessionExpired();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These services stop whether or not the app is in the foreground.
		context.stopService(new Intent(context, SJChatService.class));
		context.stopService(new Intent(context, DownloadService.class));

	}
}

/*
 * Starts HomeActivity when a task whose base activity is in this app's package is among the first
 * 100 running tasks, and starts LoadingActivity otherwise, with FLAG_ACTIVITY_NEW_TASK because a
 * receiver has no activity task.
 */
package com.alsania.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only up to 100 tasks are examined.
			List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(100);
			
			// 判断应用是否在运行
			boolean isAlive = false;
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
				String packageName = taskInfo.baseActivity.getPackageName();
				// The app counts as alive only when a task's base activity belongs to this app's
				// own package.
				if (context.getPackageName().equals(packageName)) {
					isAlive = true;
					break;
				}
			}
			
			//点击通知后，如果app已在运行，则回到HomeActivity，否则回到LoadingActivity
			Intent alivIntent = new Intent(context, HomeActivity.class);
			alivIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent deadIntent = new Intent(context, LoadingActivity.class);
			deadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity((isAlive) ? alivIntent : deadIntent);
		} catch (Exception e) {
			// Any failure is only printed, so the tap then opens nothing.
			e.printStackTrace();
		}
	}
}

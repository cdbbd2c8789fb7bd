/*
 * Both dialogs go on the last unfinished activity in BaseActivity.activityList. Each first
 * dismisses whatever dialog the static field holds, so only the newest one stays. Neither can be
 * cancelled by back or an outside touch: the restricted-hours dialog only exits the app, while the
 * time-limit dialog can also open JuvenileChangePasswordActivity with clearTimeLimit.
 * isInRestrictedHours compares the device clock with SupervisionConfig's hours.
 */
package com.alsania.ui.juvenile.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.rendalio.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.activity.JuvenileChangePasswordActivity;

import java.util.Calendar;

/**
 * The two stops of juvenile mode, shown over the screen in front: the restricted hours, which only
 * let the user leave the app, and the daily time limit, which the supervision password lifts. One
 * dialog is shown at a time.
 */
public class JuvenileDialogs {

    /**
     * Holds the dialog last shown, and with it that activity, until dismissDialog clears it.
     */
    private static AlertDialog dialog;

    /**
     * True from the last hour until the first hour of the next morning.
     */
    public static boolean isInRestrictedHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // With 22 and 6, hours 22 and 23 return true by the first test, hours 0 to 5 by the
        // second, and 6 to 21 return false; the or covers a window that runs past midnight.
        return hour >= SupervisionConfig.getLastHour() || hour < SupervisionConfig.getFirstHour();
    }

    public static void showCloseDialog() {
        Activity activity = getTopActivity();
        // With no live activity there is nothing to show over, so the call does nothing.
        if (activity == null) {
            return;
        }
        dismissDialog();
        // The prompt is formatted with the last hour first and the first hour second.
        String content = String.format(activity.getString(R.string.juvenile_restricted_hours_prompt),
                SupervisionConfig.getLastHour(), SupervisionConfig.getFirstHour());
        // Not cancelable, so the exit button is the only way on.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(R.string.juvenile_exit_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        BaseActivity.exit();
                    }
                })
                .create();
        dialog.show();
    }

    public static void showTimeLimitDialog() {
        final Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        dismissDialog();
        String content = String.format(activity.getString(R.string.juvenile_time_limit_prompt),
                SupervisionConfig.getMaxMins());
        // Also not cancelable, so the user must either open the password screen or exit.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(R.string.input_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The password screen resets the day's usage and restarts the timer.
                        Intent intent = new Intent(activity, JuvenileChangePasswordActivity.class);
                        intent.putExtra("clearTimeLimit", true);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.juvenile_exit_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        BaseActivity.exit();
                    }
                })
                .create();
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            // Any exception from dismiss is printed, and the field is cleared either way.
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog = null;
        }
    }

    private static Activity getTopActivity() {
        // Walks from the last entry back, skipping nulls and activities that are finishing.
        for (int i = BaseActivity.activityList.size() - 1; i >= 0; i--) {
            Activity activity = BaseActivity.activityList.get(i);
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}

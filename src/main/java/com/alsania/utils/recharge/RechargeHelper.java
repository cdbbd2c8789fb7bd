/*
 * Starts YBDepositPayActivity from any context and does nothing for a null context.
 */
package com.alsania.utils.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsania.ui.YBDepositPayActivity;

/**
 * Opens the recharge screen, the list of recharge options of YBDepositPayActivity.
 */
public class RechargeHelper {

    /**
     * Outside an activity the screen opens in a new task.
     */
    public static void openRecharge(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, YBDepositPayActivity.class);
        // Starting an activity from an application or service context needs
        // FLAG_ACTIVITY_NEW_TASK; a failed start is not caught here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

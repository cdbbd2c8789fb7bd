package com.q.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.rendalio.ui.R;

/**
 * Dialogs about the state of an account.
 */
public class AccountDialogHelper {

    /**
     * Tells the user that the account is banned, with the server's message; the user can only
     * acknowledge it.
     */
    public static void showAccountBannedDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.know, null)
                .show();
    }
}

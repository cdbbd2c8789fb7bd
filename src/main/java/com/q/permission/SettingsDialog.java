/*
 * Shows dialogs that send the user to system settings after a permission denial and opens this
 * app's details page. Both dialog texts format permission_denied_note with the app name and the
 * caller's tips string. Each settings screen starts through startActivityForResult, so the user's
 * return arrives in onActivityResult with request code 10000 for app details and 9 for unknown
 * sources.
 */
package com.q.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.rendalio.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;

public class SettingsDialog {
    /**
     * Used to build the dialogs and to launch the app details screen.
     */
    private Activity activity;

    public SettingsDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * From API 11 it opens the app details screen through a package URI. The else branch sets up
     * the same action for API 9 and 10, and below that an explicit settings component with the
     * package name as an extra.
     */
    public static void openAppSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, 10000);
        } else {
            final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
            final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
            final String APP_DETAILS_CLASS_NAME = "com.android.setting.InstalledAppDetails";

            Intent intent = new Intent();
            final int apiLevel = Build.VERSION.SDK_INT;
            // NEW_TASK is added only on the pre-API-11 path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (apiLevel >= 9) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
            } else if (apiLevel <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
                intent.putExtra(APP_PKG_NAME_21, activity.getPackageName());
            }
            activity.startActivityForResult(intent, 10000);
        }
    }


    /**
     * Two activities are involved: activity builds the dialog and strings, and baseActivity starts
     * the intent, so its onActivityResult receives request code 9. Unlike the permission dialog,
     * touching outside can close this one.
     */
    public void showUnknownAppSourcesDialog(final BaseActivity baseActivity, String opentips) {
        String finalTipsStr = String.format(activity.getString(R.string.permission_denied_note), ShowSelfApp.getAppContext().getString(com.taltatec.R.string.app_name), opentips);
        new AlertDialog.Builder(activity).setMessage(finalTipsStr)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageUri = Uri.parse("package:" + baseActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        baseActivity.startActivityForResult(intent, 9);
                    }
                }).show();
    }

    /**
     * Touching outside does not dismiss this dialog; the button opens the app details screen
     * through openAppSettings.
     */
    public void showPermissionDeniedDialog(String opentips) {
        String finalTipsStr = String.format(activity.getString(R.string.permission_denied_note), ShowSelfApp.getAppContext().getString(com.taltatec.R.string.app_name), opentips);

        Dialog settingsDialog = new AlertDialog.Builder(activity).setMessage(finalTipsStr)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                }).create();
        settingsDialog.setCanceledOnTouchOutside(false);
        settingsDialog.show();
    }

}

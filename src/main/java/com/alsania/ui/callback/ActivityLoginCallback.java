/*
 * Adapts login results to an Activity. Each outcome hides the progress dialog, shows a toast on
 * the UI thread and resets ShareManager. A success also hands the LoginInfo to an optional
 * listener on the UI thread.
 */
package com.alsania.ui.callback;

import android.app.Activity;

import com.rendalio.ui.R;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.utils.Utils;

public class ActivityLoginCallback implements LoginCallback {
    private Activity activity;
    private LoginSuccessListener successListener;

    public ActivityLoginCallback(Activity activity, LoginSuccessListener successListener) {
        this.activity = activity;
        this.successListener = successListener;
    }


    @Override
    public void onError(String str) {
        // The error string is ignored, so every failure shows the same author_fail message.
        Utils.hideProgressDialog(activity);
        showToast(R.string.author_fail);
        ShareManager.reset();
    }

    @Override
    public void onSuccess(final LoginInfo info) {
        Utils.hideProgressDialog(activity);
        showToast(R.string.author_success);
        ShareManager.reset();
        // A null listener skips only this hand-off; the dialog, toast and reset above still
        // happen.
        if (successListener != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    successListener.onLoginSuccess(info);
                }
            });
    }

    @Override
    public void onCancel() {
        Utils.hideProgressDialog(activity);
        showToast(R.string.author_cancel);
        ShareManager.reset();
    }

    /**
     * Posts through runOnUiThread, so callers may invoke it from any thread.
     */
    public void showToast(final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showAppToastRes(resId);
            }
        });
    }

    public interface LoginSuccessListener {
        void onLoginSuccess(LoginInfo info);
    }
}

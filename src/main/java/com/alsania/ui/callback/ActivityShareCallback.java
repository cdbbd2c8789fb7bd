/*
 * Adapts share results to an Activity. Every outcome hides the progress dialog, shows a toast and
 * resets ShareManager. A success also notifies an optional ShareSuccessListener on the UI thread.
 */
package com.alsania.ui.callback;

import android.app.Activity;

import com.rendalio.ui.R;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.utils.Utils;

public class ActivityShareCallback implements ShareCallback {
    private Activity activity;
    private ShareSuccessListener listener;

    /**
     * Without a listener, a success only shows the toast and resets state.
     */
    public ActivityShareCallback(Activity activity) {
        this.activity = activity;
    }

    public ActivityShareCallback(Activity activity,ShareSuccessListener listener) {
        this.activity = activity;
        this.listener=listener;
    }

    @Override
    public void onSuccess() {
        Utils.hideProgressDialog(activity);
        // The listener is handed to runOnUiThread before the toast, so on the UI thread it runs
        // first in either case.
        if(listener!=null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onShareSuccess();
                }
            });
        showToast(R.string.share_success);
        ShareManager.reset();
    }

    @Override
    public void onError() {
        Utils.hideProgressDialog(activity);
        Utils.showAppToastRes(R.string.share_fail);
        ShareManager.reset();
    }

    @Override
    public void onCancel() {
        Utils.hideProgressDialog(activity);
        showToast(R.string.share_cancel);
        ShareManager.reset();
    }

    /**
     * Success and cancel toasts go through this helper, so they appear on the UI thread whatever
     * thread reports the result.
     */
    private void showToast(final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showAppToastRes(resId);
            }
        });
    }

    public interface ShareSuccessListener{
        void onShareSuccess();
    }
}

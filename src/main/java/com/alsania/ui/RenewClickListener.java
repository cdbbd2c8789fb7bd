/*
 * Each constructor sets exactly one of activity and wardActivity and leaves the other null, and
 * onClick branches on wardActivity to pick the host. Both paths open the same renew prompt and
 * pass this listener to RenewConfirmListener. That listener then reads the fields below to close
 * the dialog and call back into the host.
 */
package com.alsania.ui;

import android.view.View;

import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

/**
 * Opens a yes/no prompt before renewing; keeps the activity, dialog and bean so the answer can act
 * on them.
 * Renew button handler for the ward dialog (wardActivity set). It ignores double clicks and asks
 * for confirmation before renewing.
 */
class RenewClickListener implements View.OnClickListener {

    /**
     * Package-private and final so that RenewConfirmListener can read them. A null wardActivity is
     * how it tells the motoring case apart.
     */
    final MotoringMoreActivity activity;
    final DialogHelper dialog;
    final PropShallBean bean;
    final WardMoreActivity wardActivity;

    RenewClickListener(MotoringMoreActivity activity, DialogHelper dialog, PropShallBean bean) {
        this.activity = activity;
        this.dialog = dialog;
        this.bean = bean;
        this.wardActivity = null;
    }

    RenewClickListener(WardMoreActivity wardMoreActivity, DialogHelper dialogHelper, PropShallBean propShallBean) {
        this.activity = null;
        this.wardActivity = wardMoreActivity;
        this.dialog = dialogHelper;
        this.bean = propShallBean;
    }

    @Override
    public void onClick(View v) {
        // The ward branch takes strings and colours from the ward activity and returns, so the
        // code below runs only for the motoring host, where activity is set.
        if (wardActivity != null) {
            if (Utils.isDoubleClick()) {
                return;
            }
            Utils.createCustomDialog(this.wardActivity, null, this.wardActivity.getString(R.string.dialog_text_ask_renew), this.wardActivity.getString(R.string.negative), this.wardActivity.getResources().getColor(R.color.custom_dialog_negative),
                    this.wardActivity.getString(R.string.positive), this.wardActivity.getResources().getColor(R.color.custom_dialog_positive), new RenewConfirmListener(this), true);
            return;
        }
        if(Utils.isDoubleClick()) return;
        Utils.createCustomDialog(activity, null,
                activity.getString(R.string.dialog_text_ask_renew),
                activity.getString(R.string.negative),
                activity.getResources().getColor(R.color.custom_dialog_negative),
                activity.getString(R.string.positive),
                activity.getResources().getColor(R.color.custom_dialog_positive),
                new RenewConfirmListener(this), true);
    }

}

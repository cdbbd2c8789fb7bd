package com.alsania.ui;

import android.view.View;

import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

/**
 * Renew button handler for the ward dialog. It ignores double clicks and asks for confirmation
 * before renewing.
 */
class RenewClickListener implements View.OnClickListener {
    final WardMoreActivity activity;
    final DialogHelper dialog;
    final PropShallBean bean;

    RenewClickListener(WardMoreActivity wardMoreActivity, DialogHelper dialogHelper, PropShallBean propShallBean) {
        this.activity = wardMoreActivity;
        this.dialog = dialogHelper;
        this.bean = propShallBean;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isDoubleClick()) {
            return;
        }
        Utils.createCustomDialog(this.activity, null, this.activity.getString(R.string.dialog_text_ask_renew), this.activity.getString(R.string.negative), this.activity.getResources().getColor(R.color.custom_dialog_negative),
                this.activity.getString(R.string.positive), this.activity.getResources().getColor(R.color.custom_dialog_positive), new RenewConfirmListener(this), true);
    }
}

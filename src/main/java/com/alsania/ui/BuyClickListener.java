/*
 * Handles a tap on a prop dialog's buy button. Rapid repeat taps are dropped; otherwise the user
 * is asked to confirm in a custom dialog, and a BuyConfirmListener built from this listener
 * receives the answer.
 */
package com.alsania.ui;

import android.view.View;

import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

class BuyClickListener implements View.OnClickListener {
    final VipMoreActivity activity;
    final DialogHelper dialog;
    final PropShallBean bean;

    BuyClickListener(VipMoreActivity vipMoreActivity, DialogHelper dialogHelper, PropShallBean propShallBean) {
        this.activity = vipMoreActivity;
        this.dialog = dialogHelper;
        this.bean = propShallBean;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isDoubleClick()) {
            return;
        }
        // The confirmation gets this listener so it can later close the prop dialog and buy this
        // bean's product.
        Utils.createCustomDialog(this.activity, null, this.activity.getString(R.string.buy_prop_prompt), this.activity.getString(R.string.negative), this.activity.getResources().getColor(R.color.custom_dialog_negative),
                this.activity.getString(R.string.positive), this.activity.getResources().getColor(R.color.custom_dialog_positive), new BuyConfirmListener(this), true);
    }
}

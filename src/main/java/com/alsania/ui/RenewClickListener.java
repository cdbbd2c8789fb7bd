package com.alsania.ui;

import android.view.View;

import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

/**
 * Opens a yes/no prompt before renewing; keeps the activity, dialog and bean so the answer can act
 * on them.
 */
class RenewClickListener implements View.OnClickListener {

    final MotoringMoreActivity activity;
    final DialogHelper dialog;
    final PropShallBean bean;

    RenewClickListener(MotoringMoreActivity activity, DialogHelper dialog, PropShallBean bean) {
        this.activity = activity;
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Ignores quick repeat taps so only one confirm prompt opens per renewal.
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

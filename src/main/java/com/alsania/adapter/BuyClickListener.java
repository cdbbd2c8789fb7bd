package com.alsania.adapter;

import android.view.View;

import com.rendalio.ui.R;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

/**
 * Buy button handler: asks for confirmation before BuyConfirmListener checks VIP level and buys.
 */
class BuyClickListener implements View.OnClickListener {
    final PropStoreAdapter adapter;
    final PropInfo prop;
    final DialogHelper dialog;

    BuyClickListener(PropStoreAdapter adapter, PropInfo prop, DialogHelper dialog) {
        this.adapter=adapter;
        this.prop=prop;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so only one confirmation dialog opens.
        if (Utils.isDoubleClick()) {
            return;
        }

        String msg = adapter.activity.getString(R.string.buy_prop_prompt);
        Utils.createCustomDialog(adapter.activity,
                null,
                msg,
                adapter.activity.getString(R.string.negative),
                adapter.activity.getResources().getColor(R.color.custom_dialog_negative),
                adapter.activity.getString(R.string.positive),
                adapter.activity.getResources().getColor(R.color.custom_dialog_positive),
                new BuyConfirmListener(this), true);
    }
}

package com.alsania.adapter;

import android.view.View;

import com.rendalio.ui.R;
import com.alsania.domain.VIPDetial;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

/**
 * Buy button handler for the product dialog; it asks for confirmation before anything is
 * purchased.
 */
class BuyClickListener implements View.OnClickListener {
    final VipStoreAdapter adapter;
    final int position;
    final VIPDetial vip;
    final DialogHelper dialog;

    BuyClickListener(VipStoreAdapter vipStoreAdapter, int i, VIPDetial vIPDetial, DialogHelper dialogHelper) {
        adapter = vipStoreAdapter;
        position = i;
        vip = vIPDetial;
        dialog = dialogHelper;
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isDoubleClick flags are ignored, so fast repeated taps do not open more
        // than one confirmation dialog.
        if (!Utils.isDoubleClick()) {
            Utils.createCustomDialog(adapter.context, null, this.adapter.context.getString(R.string.buy_prop_prompt), this.adapter.context.getString(R.string.negative), this.adapter.context.getResources().getColor(R.color.custom_dialog_negative), this.adapter.context.getString(R.string.positive), this.adapter.context.getResources().getColor(R.color.custom_dialog_positive), new BuyConfirmListener(this), true);
        }
    }
}

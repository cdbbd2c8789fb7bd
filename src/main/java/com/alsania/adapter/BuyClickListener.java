/*
 * Click handler for a buy button that works in one of two modes, chosen by the constructor.
 * Prop-store mode uses adapter, prop and dialog. VIP-store mode uses vipAdapter, position, vip and
 * dialog. The fields of the unused mode stay null or 0. onClick ignores double clicks, then shows
 * the buy_prop_prompt confirmation and passes the answer to a BuyConfirmListener, which reads
 * these same fields.
 */
package com.alsania.adapter;

import android.view.View;

import com.rendalio.ui.R;
import com.alsania.domain.PropInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

/**
 * Buy button handler: asks for confirmation before BuyConfirmListener checks VIP level and buys.
 * For the VIP store's product dialog (vipAdapter set) it asks for confirmation before anything is
 * purchased.
 */
class BuyClickListener implements View.OnClickListener {
    final PropStoreAdapter adapter;
    final PropInfo prop;
    final DialogHelper dialog;
    /**
     * A non-null vipAdapter selects VIP mode. BuyConfirmListener branches on the same field.
     */
    final VipStoreAdapter vipAdapter;
    /**
     * Index of the product in vip's product list; only 0 and 1 lead to a purchase.
     */
    final int position;
    final VIPDetial vip;

    BuyClickListener(PropStoreAdapter adapter, PropInfo prop, DialogHelper dialog) {
        this.adapter=adapter;
        this.prop=prop;
        this.dialog=dialog;
        this.vipAdapter=null;
        this.position=0;
        this.vip=null;
    }

    BuyClickListener(VipStoreAdapter vipStoreAdapter, int i, VIPDetial vIPDetial, DialogHelper dialogHelper) {
        adapter = null;
        prop = null;
        vipAdapter = vipStoreAdapter;
        position = i;
        vip = vIPDetial;
        dialog = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        // The mode check comes before anything else. In both modes a double click shows no dialog.
        if (vipAdapter != null) {
            if (!Utils.isDoubleClick()) {
                Utils.createCustomDialog(vipAdapter.context, null, this.vipAdapter.context.getString(R.string.buy_prop_prompt), this.vipAdapter.context.getString(R.string.negative), this.vipAdapter.context.getResources().getColor(R.color.custom_dialog_negative), this.vipAdapter.context.getString(R.string.positive), this.vipAdapter.context.getResources().getColor(R.color.custom_dialog_positive), new BuyConfirmListener(this), true);
            }
            return;
        }
        if (Utils.isDoubleClick()) {
            return;
        }

        // Prop mode takes its strings and colours from the store adapter's activity.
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

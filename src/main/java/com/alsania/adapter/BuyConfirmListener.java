/*
 * Acts on the answer to the buy confirmation, using the fields of the BuyClickListener that opened
 * it. In prop mode, a yes compares the prop's VIP level with the user's VIP level from
 * LoginSettings. A level above the user's opens the buy-VIP prompt through the store adapter;
 * otherwise the prop is bought. The detail dialog is then closed. In VIP mode, onVipResult buys
 * the product at the stored position.
 */
package com.alsania.adapter;

import com.rendalio.ui.R;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

/**
 * Handles the buy confirmation. A prop whose VIP level is above the user's opens the buy-VIP
 * prompt instead of buying; either way the detail dialog is closed.
 * For the VIP store it receives the confirmation result and, on yes, purchases the chosen product
 * and closes the product dialog.
 */
class BuyConfirmListener implements BooleanCallback {

    final BuyClickListener clickListener;
    BuyConfirmListener(BuyClickListener clickListener) {
        this.clickListener=clickListener;
    }

    @Override
    public void onResult(boolean confirm) {
        if (clickListener.vipAdapter != null) {
            onVipResult(confirm);
            return;
        }
        if (confirm) {
            // A yes that Utils.isDoubleClick reports as a double click does nothing at all, and
            // the detail dialog stays open.
            if (Utils.isDoubleClick()) {
                return;
            }
            int userVip = LoginSettings.getInstance().getVip();
            String card_text = null;
            // VIP levels 1 to 3 each map to a level name used twice in the prompt text.
            if (clickListener.prop.getVip_level() == 1) {
                card_text = clickListener.adapter.activity.getString(R.string.card_vip_level1);
            } else if (clickListener.prop.getVip_level() == 2) {
                card_text = clickListener.adapter.activity.getString(R.string.card_vip_level2);
            } else if (clickListener.prop.getVip_level() == 3) {
                card_text = clickListener.adapter.activity.getString(R.string.card_vip_level3);
            }
            String msg = clickListener.adapter.activity.getString(R.string.card_prop_alert1) + card_text + clickListener.adapter.activity.getString(R.string.card_prop_alert2) + card_text
                    + clickListener.adapter.activity.getString(R.string.card_prop_alert3);
            // Example: a prop at level 2 with user VIP 1 opens the buy-VIP prompt, while user VIP
            // 2 or higher calls buyProp.
            if (clickListener.prop.getVip_level() > userVip) {
                clickListener.adapter.showConfirmDialog(msg, clickListener.adapter.activity.getString(R.string.buy_vip), clickListener.adapter.activity.getString(R.string.negative));
            } else {
                clickListener.adapter.buyProp(clickListener.prop);
            }
            // Closed on both branches, so the detail dialog also closes when the user is sent to
            // the VIP prompt.
            clickListener.dialog.cancelIfShowing();
        } else {
            // A no closes the dialog only when it is not reported as a double click.
            if (Utils.isDoubleClick()) {
                return;
            }
            clickListener.dialog.cancelIfShowing();
        }
    }

    /**
     * Position 0 buys the first product and position 1 the second. Any other position buys nothing
     * but still closes the dialog on yes.
     */
    private void onVipResult(boolean result) {
        BuyClickListener buyClickListener;
        if (result) {
            buyClickListener = this.clickListener;
            int position = buyClickListener.position;
            if (position == 0) {
                buyClickListener.vipAdapter.purchaseProduct(this.clickListener.vip.getProducts().get(0).getProductid());
            } else if (position == 1) {
                buyClickListener.vipAdapter.purchaseProduct(this.clickListener.vip.getProducts().get(1).getProductid());
            }
            this.clickListener.dialog.cancelIfShowing();
        } else if (!Utils.isDoubleClick()) {
            this.clickListener.dialog.cancelIfShowing();
        }
    }
}

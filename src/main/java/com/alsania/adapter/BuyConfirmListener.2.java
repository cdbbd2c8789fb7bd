package com.alsania.adapter;

import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;

/**
 * Receives the confirmation result and, on yes, purchases the chosen product and closes the
 * product dialog.
 */
class BuyConfirmListener implements BooleanCallback {
    final BuyClickListener listener;

    BuyConfirmListener(BuyClickListener buyClickListener) {
        listener = buyClickListener;
    }

    @Override
    public void onResult(boolean result) {
        BuyClickListener buyClickListener;
        if (result) {
            buyClickListener = this.listener;
            int position = buyClickListener.position;
            // Only product indices 0 and 1 trigger a purchase; any other index just closes the
            // dialog.
            if (position == 0) {
                buyClickListener.adapter.purchaseProduct(this.listener.vip.getProducts().get(0).getProductid());
            } else if (position == 1) {
                buyClickListener.adapter.purchaseProduct(this.listener.vip.getProducts().get(1).getProductid());
            }
            this.listener.dialog.cancelIfShowing();
        } else if (!Utils.isDoubleClick()) {
            this.listener.dialog.cancelIfShowing();
        }
    }
}

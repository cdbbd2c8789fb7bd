/*
 * Receives the answer to the purchase confirmation: yes closes the prop dialog and buys the bean's
 * product through the activity; no closes it unless the tap counts as a double click.
 */
package com.alsania.ui;

import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;

class BuyConfirmListener implements BooleanCallback {
    final BuyClickListener buyClickListener;

    BuyConfirmListener(BuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            this.buyClickListener.dialog.cancelIfShowing();
            this.buyClickListener.activity.buyProp(this.buyClickListener.bean.getProductid());
            return;
        }
        if (Utils.isDoubleClick()) {
            return;
        }
        this.buyClickListener.dialog.cancelIfShowing();
    }
}

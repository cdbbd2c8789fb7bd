package com.alsania.ui;

import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;

/**
 * Answer of the renew confirm prompt; both choices close the product dialog and only a yes sends
 * the renewal.
 */
class RenewConfirmListener implements BooleanCallback{

    final RenewClickListener clickListener;

    RenewConfirmListener(RenewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean doSth) {
        if (doSth) {
            // Taps in quick succession are ignored, so the dialog stays open and no second renewal
            // is sent.
            if(Utils.isDoubleClick()) return;
            clickListener.dialog.cancelIfShowing();
            clickListener.activity.requestRenew(clickListener.bean);
        }else{
            if(Utils.isDoubleClick()) return;
            clickListener.dialog.cancelIfShowing();
        }
    }
}

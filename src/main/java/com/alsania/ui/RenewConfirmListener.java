package com.alsania.ui;

import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;

/**
 * Answer of the renew confirm prompt; both choices close the product dialog and only a yes sends
 * the renewal.
 * For the ward dialog both confirm and cancel are guarded against double clicks. Confirm closes
 * the prop dialog, then sends releaseWard for the bean.
 */
class RenewConfirmListener implements BooleanCallback{

    final RenewClickListener clickListener;

    RenewConfirmListener(RenewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean doSth) {
        if (clickListener.wardActivity != null) {
            onWardResult(doSth);
            return;
        }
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

    private void onWardResult(boolean result) {
        if (result) {
            if (Utils.isDoubleClick()) {
                return;
            }
            this.clickListener.dialog.cancelIfShowing();
            this.clickListener.wardActivity.releaseWard(this.clickListener.bean);
            return;
        }
        if (Utils.isDoubleClick()) {
            return;
        }
        this.clickListener.dialog.cancelIfShowing();
    }
}

package com.alsania.ui;

import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;

/**
 * Both confirm and cancel are guarded against double clicks. Confirm closes the prop dialog, then
 * sends releaseWard for the bean.
 */
class RenewConfirmListener implements BooleanCallback {
    final RenewClickListener renewClickListener;

    RenewConfirmListener(RenewClickListener renewClickListener) {
        this.renewClickListener = renewClickListener;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            if (Utils.isDoubleClick()) {
                return;
            }
            this.renewClickListener.dialog.cancelIfShowing();
            this.renewClickListener.activity.releaseWard(this.renewClickListener.bean);
            return;
        }
        if (Utils.isDoubleClick()) {
            return;
        }
        this.renewClickListener.dialog.cancelIfShowing();
    }
}

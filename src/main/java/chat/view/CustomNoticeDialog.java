/*
 * Adapts the listener type: the constructor wraps the BooleanListener in a BooleanCallback that
 * forwards each result to onChanged. show passes its texts and colours straight to
 * NoticeDialogView.
 */
package chat.view;

import android.content.Context;

import app.listener.BooleanListener;
import app.ui.util.BooleanCallback;
import app.ui.util.NoticeDialogView;

/**
 * The chat module's notice dialog for callers that listen with a BooleanListener: the
 * NoticeDialogView, whose right button reports true and left button false.
 */
public class CustomNoticeDialog {

    private NoticeDialogView dialogView;

    public CustomNoticeDialog(Context context, final BooleanListener listener, boolean isCancelable) {
        dialogView = new NoticeDialogView(context, new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                // A null listener is allowed, and the dialog's result is then dropped.
                if (listener != null) {
                    listener.onChanged(result);
                }
            }
        }, isCancelable);
    }

    public void show(String title, String msg, String left_btn, int left_btn_color, String right_btn, int right_btn_color) {
        dialogView.show(title, msg, left_btn, left_btn_color, right_btn, right_btn_color);
    }
}

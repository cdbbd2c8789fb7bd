/*
 * The setters only store values; show builds a fresh platform AlertDialog from them each time, so
 * setters called later affect only the next show. Each button click first dismisses the dialog and
 * then calls the matching listener, if one is set.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice dialog with a title and a message, and either one button or two (cancel and
 * confirm). The first listener hears the single or confirm button, the second the cancel button.
 */
public class AlterDialog {

    public interface OnDialogClickListener {
        void onClick();
    }

    private final String title;
    private final String content;
    private OnDialogClickListener listener;
    private OnDialogClickListener secondListener;
    private String buttonText;
    private String singleButtonText;

    public AlterDialog(Context context, String title, String content) {
        this.title = title;
        this.content = content;
    }

    /** The listener of the single button, or of the confirm button of two. */
    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /** The listener of the cancel button. */
    public void setSecondListener(OnDialogClickListener secondListener) {
        this.secondListener = secondListener;
    }

    /** The text of the confirm button; the dialog has a cancel button beside it. */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /** The text of the one button the dialog has. */
    public void setSingleButtonText(String singleButtonText) {
        this.singleButtonText = singleButtonText;
    }

    public void show(Context context) {
        // Nothing is shown for a null context or a finishing activity, so no window is opened on
        // an activity that is going away.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        // A single button text wins: when it is set, buttonText and the second listener are
        // ignored.
        if (singleButtonText != null) {
            builder.setPositiveButton(singleButtonText, clickOf(listener));
        } else {
            builder.setNegativeButton("取消", clickOf(secondListener));
            // Without buttonText, the confirm button gets a fixed default text.
            builder.setPositiveButton(buttonText != null ? buttonText : "确定", clickOf(listener));
        }
        builder.create().show();
    }

    private DialogInterface.OnClickListener clickOf(final OnDialogClickListener l) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses before calling back, so a null listener still closes the dialog.
                dialog.dismiss();
                if (l != null) {
                    l.onClick();
                }
            }
        };
    }
}

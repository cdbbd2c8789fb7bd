/*
 * Every show overload ends in the eight-argument show, which dismisses any earlier dialog and
 * builds a new one, so one helper holds at most one dialog at a time. The cancel, touch-outside
 * and dismiss settings live in fields. Set before showing, they are applied when the dialog is
 * built; set afterwards, they are also pushed to the current dialog. A theme of 0 falls back to
 * R.style.dialog, and a gravity of 0 falls back to centre.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rendalio.ui.R;

/**
 * Holds one dialog that shows a given content view: its window gets the alpha, gravity, size,
 * animation style and theme the caller names. Cancel settings made before showing are applied
 * when the dialog is built.
 */
public class DialogHelper {

    private Dialog dialog;
    /**
     * Default true; copied into each newly built dialog.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private DialogInterface.OnDismissListener onDismissListener;

    /** A centred dialog of the content's own size. */
    public void showSimpleDialog(Context context, View view, float alpha, int gravity) {
        // gravity is passed on as given, so the dialog is centred only for 0 or CENTER.
        show(context, view, alpha, gravity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
    }

    /** A dialog of the content's own size with a window animation. */
    public void showDialogWithAnimation(Context context, View view, float alpha, int gravity, int animStyle) {
        show(context, view, alpha, gravity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, animStyle, R.style.dialog);
    }

    /** A dialog of the given size; animStyle 0 means no window animation. */
    public void showDialog(Context context, View view, float alpha, int gravity, int width, int height,
                           int animStyle) {
        // width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
        show(context, view, alpha, gravity, width, height, animStyle, R.style.dialog);
    }

    public void showDialogWithStyle(Context context, View view, float alpha, int gravity, int width,
                                    int height, int animStyle, int themeStyle) {
        show(context, view, alpha, gravity, width, height, animStyle, themeStyle);
    }

    /** A dialog of the given size in the given theme, without a window animation. */
    public void show(Context context, View view, float alpha, int gravity, int width, int height,
                     int themeStyle) {
        show(context, view, alpha, gravity, width, height, 0, themeStyle);
    }

    public void show(Context context, View view, float alpha, int gravity, int width, int height,
                     int animStyle, int themeStyle) {
        // For a null argument or a finishing activity it returns before dismissing, so an earlier
        // dialog stays open.
        if (context == null || view == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissIfShowing();
        // A view has at most one parent, so a view reused from a previous dialog is detached
        // before it becomes content again; otherwise setContentView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(context, themeStyle != 0 ? themeStyle : R.style.dialog);
        // Window features must be requested before content is set, so this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // alpha sets the opacity of the whole window, content included.
            params.alpha = alpha;
            params.gravity = gravity == 0 ? Gravity.CENTER : gravity;
            params.width = width;
            params.height = height;
            window.setAttributes(params);
            // 0 keeps the theme's own window animation.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Unlike dismissIfShowing, this calls dismiss even when the dialog is not shown.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancelIfShowing() {
        if (isShowing()) {
            // cancel, unlike dismiss, also reports a cancel before closing; the dismiss listener
            // runs either way.
            dialog.cancel();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Sets both whether back cancels the dialog and whether a touch outside does. */
    public void setCancelableAndTouchOutside(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /** Whether the back key closes the dialog. */
    public void setBackPressEnable(boolean enable) {
        // The same flag as setCancelable, which governs the back key.
        setCancelable(enable);
    }

    /** Whether a touch outside the content closes the dialog. */
    public void setOutsideTouchEnable(boolean enable) {
        setCanceledOnTouchOutside(enable);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }
}

/*
 * Shows a content view in a Dialog, with a minimum width set as a fraction of the screen width,
 * plus gravity, animation and an optional fixed size. Cancel and dismiss settings are kept in
 * fields and applied when a show method builds a new Dialog, so set them before showing. Each show
 * call replaces the held dialog, and dismiss and isShowing act only on the latest one. The static
 * createDialog builds a NoticeDialogView instead and uses none of this.
 */
package app.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sssp.sjchat.R;

public class PopupDialog
{
	private Dialog dialog;
	
	private DialogInterface.OnCancelListener cancelListener = null;
	
	private DialogInterface.OnDismissListener dismissListener = null;
	
	private View contentView;
	
	/**
	 * By default a touch outside cancels the dialog, but ordinary cancel stays off until
	 * setCancelable(true).
	 */
	private boolean cancelOnTouchOutside = true;
	
	private boolean cancelable = false;
	
	/**
	 * Uses no instance state: builds the notice view with the callback and shows it at once with
	 * the given texts and colors.
	 */
	public static NoticeDialogView createDialog(Context context, String content,
			String subject, String rightTxt, int leftTxtColor,
			String leftTxt, int rightTxtColor,
			BooleanCallback responseCallback, boolean isCloseDialogDissmiss)
	{
		NoticeDialogView dialog = new NoticeDialogView(context,
				responseCallback, isCloseDialogDissmiss);
		dialog.show(content, subject, rightTxt, leftTxtColor, leftTxt,
				rightTxtColor);
		
		return dialog;
	}
	
	/**
	 * Does nothing when no dialog has been shown or the dialog is already hidden.
	 */
	public void dismiss()
	{
		if (null != dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	public View getContentView()
	{
		return contentView;
	}
	
	public boolean isShowing()
	{
		return (null != dialog) && dialog.isShowing();
		
	}
	
	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}
	
	public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside)
	{
		this.cancelOnTouchOutside = cancelOnTouchOutside;
	}
	
	public void setOnDismissListener(
	      DialogInterface.OnDismissListener listener)
	{
		// Kept for later show calls and also applied to a dialog already created.
		this.dismissListener = listener;
		if (null != dialog)
		{
			this.dialog.setOnDismissListener(listener);
		}
	}
	
	public Dialog showDialog(Context ctx, View v, float divideParam,
			int gravity, int x, int y, int animationId)
	{
		contentView = v;
		
		dialog = new Dialog(ctx, R.style.dialog);
		dialog.setCancelable(cancelable);
		
		if (null != cancelListener)
		{
			dialog.setOnCancelListener(cancelListener);
		}
		
		if (null != dismissListener)
		{
			dialog.setOnDismissListener(dismissListener);
		}
		
		// Example: on a display 1080 pixels wide, a divideParam of 0.8 gives a minimum width of
		// 864.
		v.setMinimumWidth((int) (dialog.getWindow().getWindowManager()
		                               .getDefaultDisplay().getWidth() * divideParam));
		dialog.setContentView(v);
		dialog.getWindow().setGravity(gravity);
		// An animationId of 0 keeps the style's own window animation.
		if (0 != animationId)
		{
			dialog.getWindow().setWindowAnimations(animationId);
		}
		
		// -100 skips the explicit layout size
		if (!(-100 == y || -100 == x))
		{
			dialog.getWindow().setLayout(x, y);
		}
		
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Same as showDialog, but builds the dialog with the given style instead of R.style.dialog.
	 */
	public Dialog showDialogWithStyle(Context ctx, View v, float divideParam,
			int gravity, int x, int y, int animationId, int style)
	{
		contentView = v;
		
		dialog = new Dialog(ctx, style);
		dialog.setCancelable(cancelable);
		
		if (null != cancelListener)
		{
			dialog.setOnCancelListener(cancelListener);
		}
		
		if (null != dismissListener)
		{
			dialog.setOnDismissListener(dismissListener);
		}
		
		v.setMinimumWidth((int) (dialog.getWindow().getWindowManager()
		                               .getDefaultDisplay().getWidth() * divideParam));
		dialog.setContentView(v);
		dialog.getWindow().setGravity(gravity);
		if (0 != animationId)
		{
			dialog.getWindow().setWindowAnimations(animationId);
		}
		
		if (!(-100 == y || -100 == x))
		{
			dialog.getWindow().setLayout(x, y);
		}
		
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Its cancelable arguments apply to this dialog only; the cancelable and cancelOnTouchOutside
	 * fields are left unchanged.
	 */
	public Dialog showDialogWithCancelable(Context ctx, View v,
			float divideParam, int gravity, int x, int y, int animationId,
			boolean cancelable, boolean cancelOnTouchOutside)
	{
		contentView = v;
		
		dialog = new Dialog(ctx, R.style.dialog);
		dialog.setCancelable(cancelable);
		
		if (null != cancelListener)
		{
			dialog.setOnCancelListener(cancelListener);
		}
		
		if (null != dismissListener)
		{
			dialog.setOnDismissListener(dismissListener);
		}
		
		v.setMinimumWidth((int) (dialog.getWindow().getWindowManager()
		                               .getDefaultDisplay().getWidth() * divideParam));
		dialog.setContentView(v);
		dialog.getWindow().setGravity(gravity);
		if (0 != animationId)
		{
			dialog.getWindow().setWindowAnimations(animationId);
		}
		
		if (!(-100 == y || -100 == x))
		{
			dialog.getWindow().setLayout(x, y);
		}
		
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
		
		return dialog;
	}
	
}

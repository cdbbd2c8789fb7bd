/*
 * One banner is shared across the app through a single static popup, one main-thread handler and
 * one timer task. showChatToast always calls cancel first, so at most one banner exists at a time.
 * cancel both stops the pending timer and dismisses the popup, so a tap, the timeout and a new
 * message all close the banner the same way.
 */
package com.alsania.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;

import chat.entity.MessageInfo;

import com.u.utils.DisplayUtils;

/**
 * A small banner at the top of the current screen announcing a private message ("nickname:
 * text"). Tapping it runs the given listener and closes it; it closes by itself after three
 * seconds, and a new message replaces the one shown.
 */
public class ChatToastUtils {
	private static final long SHOW_MILLIS = 3000;
	/**
	 * Bound to the main looper, so the timeout runs on the UI thread, where the popup has to be
	 * dismissed.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static PopupWindow popup;

	private static final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			cancel();
		}
	};

	/**
	 * userId is the viewer the banner is shown to.
	 */
	public static void showChatToast(MessageInfo message, String nickName, int userId, final View.OnClickListener listener) {
		// Runs before the checks, so even a call that ends up showing nothing still removes the
		// previous banner.
		cancel();
		Activity activity = BaseActivity.getTopActivity();
		if (activity == null || activity.isFinishing() || message == null) {
			return;
		}
		TextView view = new TextView(activity);
		int padding = DisplayUtils.dp2pxForContext(activity, 12);
		view.setPadding(padding, padding, padding, padding);
		// ARGB black with alpha 0xCC, about 80% opaque.
		view.setBackgroundColor(0xCC000000);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setMaxLines(2);
		view.setEllipsize(TextUtils.TruncateAt.END);
		String text = message.getMessage() == null ? "" : message.getMessage();
		view.setText(TextUtils.isEmpty(nickName) ? text : nickName + ": " + text);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Stored before showing so that cancel can reach it; it is reset below if showing fails.
		popup = window;
		try {
			// Showing on a window that is going away throws. The popup is then forgotten and no
			// timer is posted.
			window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
		} catch (RuntimeException e) {
			popup = null;
			return;
		}
		handler.postDelayed(dismissTask, SHOW_MILLIS);
	}

	public static void cancel() {
		handler.removeCallbacks(dismissTask);
		// The field is taken and cleared before dismissing, so a second cancel made during the
		// dismiss finds nothing left to do.
		PopupWindow window = popup;
		popup = null;
		if (window != null && window.isShowing()) {
			try {
				window.dismiss();
			} catch (RuntimeException ignored) {
			}
		}
	}
}

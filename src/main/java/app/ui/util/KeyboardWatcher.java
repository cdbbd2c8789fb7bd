/*
 * Detects the soft keyboard by checking the height of the window's visible area on each global
 * layout of the decor view. A drop of more than 200 pixels reports the keyboard as shown, and a
 * rise of more than 200 reports it as hidden, each with the size of the change.
 */
package app.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher
{
	private int lastVisibleHeight;
	
	private View rootView;
	
	private KeyboardListener listener;
	
	public KeyboardWatcher(Activity activity)
	{
		rootView = activity.getWindow().getDecorView();
		
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						Rect r = new Rect();
						// 获取当前窗口实际的可见区域
						rootView.getWindowVisibleDisplayFrame(r);
						// Example: a baseline of 1920 followed by 1100 reports shown with 820. A
						// change of 200 or less is not stored, so later layouts are still compared
						// with the old height.
						int height = r.height();
						// The first layout only records a baseline, so nothing is reported until a
						// later change.
						if (lastVisibleHeight == 0)
						{
							// 初始化
							lastVisibleHeight = height;
							return;
						}
						if (lastVisibleHeight == height)
						{
							// 高度无变化
							return;
						}
						// 高度变化
						if (lastVisibleHeight - height > 200)
						{
							// 键盘弹出
							if (null != listener)
							{
								listener.onKeyboardShown(lastVisibleHeight
										- height);
							}
							lastVisibleHeight = height;
							return;
						}
						
						if (height - lastVisibleHeight > 200)
						{
							// 键盘隐藏
							if (null != listener)
							{
								listener.onKeyboardHidden(height
										- lastVisibleHeight);
							}
							lastVisibleHeight = height;
						}
					}
				});
	}
	
	public static void watch(Activity activity, KeyboardListener listener)
	{
		KeyboardWatcher watcher = new KeyboardWatcher(activity);
		
		// The listener is set after the layout listener is registered. A layout before that still
		// moves the baseline but notifies no one.
		watcher.setListener(listener);
	}
	
	private void setListener(KeyboardListener listener)
	{
		this.listener = listener;
	}
	
	public interface KeyboardListener
	{
		void onKeyboardHidden(int keyboardHeight);
		
		void onKeyboardShown(int keyboardHeight);
	}
	
}

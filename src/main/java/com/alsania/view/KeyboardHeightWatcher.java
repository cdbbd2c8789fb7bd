/*
 * Watches an Activity's decor view and reports the soft keyboard opening and closing by comparing
 * the height of the visible window frame across global layout passes. The constructor registers
 * the layout callback, and attach pairs a new watcher with a listener. previousHeight is the
 * baseline that each pass compares against.
 */
package com.alsania.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 检测键盘高度的类
 */
public class KeyboardHeightWatcher {

    private int previousHeight;
    private KeyboardListener listener;
    private View decorView;

    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
    }

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        // The anonymous listener holds this watcher, so the watcher stays reachable through the
        // view tree observer even after attach drops its local reference.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // The first pass only records a baseline. A change of 200 pixels or less is
                // ignored and does not move the baseline. For example, 1800 then 1700 is ignored,
                // and a later 1550 is measured from 1800, which gives onKeyboardOpened(250).
                if (previousHeight == 0) {
                    previousHeight = height;
                } else if (previousHeight == height) {
                    return;
                } else if (previousHeight - height > 200) {
                    if (listener != null)
                        listener.onKeyboardOpened(previousHeight - height);
                    previousHeight = height;
                } else if (height - previousHeight > 200) {
                    if (listener != null)
                        listener.onKeyboardClosed(height - previousHeight);
                    previousHeight = height;
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardOpened(int height);

        void onKeyboardClosed(int height);
    }
}

/*
 * Dialog fragment hosting an SJChatMenuView built from a menu type, title and content. onCreate
 * drops the title style before the dialog is built. onCreateView sizes the dialog window and
 * creates the menu view, whose close click dismisses the dialog. The item-selection listener can
 * be set before or after the view exists and is applied in either case.
 */
package com.alsania.show.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import chat.view.SJChatMenuView;

import com.taltatec.R;

/**
 * Dialog pinned to the bottom, full width, half of the screen height high, showing an SJChatMenuView.
 */
public class ChatMenuViewDialog extends DialogFragment {
    private SJChatMenuView chatMenuView;
    private int menuType = 0;
    private String title = "";
    private String content = "";
    /**
     * Kept so that a listener set before onCreateView can be applied once the view is created.
     */
    private SJChatMenuView.OnChatItemSelectedListener itemSelectedListener;

    /**
     * The fragment manager re-creates a saved dialog through this constructor.
     */
    public ChatMenuViewDialog() {
    }

    public ChatMenuViewDialog(int menu_type, String title, String content) {
        super();
        this.menuType = menu_type;
        this.content = content;
        this.title = title;
    }

    public boolean isMenuShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    public void closeMenu() {
        Dialog dialog = getDialog();
        // Only reloads the menu view while the dialog is showing; it does not dismiss the dialog.
        if (dialog != null && dialog.isShowing() && chatMenuView != null) {
            chatMenuView.reload();
        }
    }

    public void setItemSelectedListener(SJChatMenuView.OnChatItemSelectedListener listener) {
        this.itemSelectedListener = listener;
        // When the view does not exist yet, onCreateView applies the stored listener later.
        if (listener != null && chatMenuView != null) {
            chatMenuView.setOnChatItemSelectedInterface(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE（无标题） 这里我们去除Dialog默认的title样式
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's dialog already exists at this point, so its window can be configured
        // before the content view is returned.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);//点击屏幕边界其他区域是否可以取消Dialog true：可以取消 false：不可取消
            Window window = dialog.getWindow();
            if (window != null) {
                View v = window.getDecorView();
                if (v != null) {
                    // Removes the decor padding so the menu reaches the window edges.
                    v.setPadding(0, 0, 0, 0);
                }

                // 窗口类型
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                WindowManager.LayoutParams attributes = window.getAttributes();

                attributes.gravity = Gravity.BOTTOM;
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Half the screen height in pixels, truncated. A 2340 px screen gives 1170 px.
                attributes.height = (int) (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.5f);
                window.setAttributes(attributes);
            }
        }

        chatMenuView = new SJChatMenuView(getContext(), title, content, menuType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMenuViewDialog.this.dismiss();
            }
        });
        // Loads the menu content before the view is returned.
        chatMenuView.reload();
        chatMenuView.setBackgroundColor(getResources().getColor(R.color.white));
        if (itemSelectedListener != null) {
            chatMenuView.setOnChatItemSelectedInterface(itemSelectedListener);
        }

        return chatMenuView;
    }
}

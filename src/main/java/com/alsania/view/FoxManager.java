package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import chat.entity.GuideMessageInfo;

import com.alsania.adapter.GuideMessageAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.utils.AppPreferences;

import java.util.List;

/**
 * The floating guide ("fox") shown over the app while guide messages wait: a small icon that
 * wiggles when news comes in and opens the list of guide messages when tapped.
 */
public class FoxManager {

    /** Whether the fox icon is on screen. */
    public static boolean isAttached = false;

    private static FoxManager instance;

    private final Context context;
    private final WindowManager windowManager;
    private ImageView foxView;
    private Dialog dialog;
    private GuideMessageAdapter adapter;
    private boolean tapToggle = false;

    private FoxManager(Context context) {
        // the service that shows the fox: the guide list's buttons run their actions on it (GuideMessageAdapter)
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FoxManager createInstance(Context context) {
        if (instance == null) {
            instance = new FoxManager(context);
        }
        return instance;
    }

    public static FoxManager getInstance() {
        return instance;
    }

    public static boolean isFoxVisible() {
        return instance != null && isAttached;
    }

    /** Puts the fox icon on screen; a tap opens the guide messages. */
    public void showFox() {
        if (isAttached) {
            return;
        }
        foxView = new ImageView(context);
        foxView.setImageResource(context.getApplicationInfo().icon);
        foxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v.getContext());
            }
        });
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(foxView, params);
            isAttached = true;
        } catch (Exception e) {
            // Without the overlay permission the fox cannot be shown.
            e.printStackTrace();
            foxView = null;
        }
    }

    /** Takes the fox off screen and closes its dialog. */
    public void removeFox() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (foxView != null && isAttached) {
            try {
                windowManager.removeView(foxView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        foxView = null;
        isAttached = false;
    }

    /** Removes the fox and drops the shared instance. */
    public void release() {
        removeFox();
        instance = null;
    }

    /** Wiggles the fox to show that something new came in. */
    public void toggleAnimation() {
        if (foxView == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(-15, 15,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(5);
        animation.setRepeatMode(RotateAnimation.REVERSE);
        foxView.startAnimation(animation);
    }

    /** True on every second call, so the fox wiggles every other poll. */
    public boolean everyOtherTap() {
        tapToggle = !tapToggle;
        return tapToggle;
    }

    /** Reloads the guide messages of an open dialog. */
    public void refreshDialog() {
        if (dialog != null && dialog.isShowing()) {
            ListView listView = (ListView) dialog.findViewById(android.R.id.list);
            if (listView != null) {
                adapter = new GuideMessageAdapter(dialog.getContext(), loadMessages(), this, dialog);
                listView.setAdapter(adapter);
            }
        }
    }

    private void showDialog(Context viewContext) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(viewContext, com.rendalio.ui.R.style.dialog);
        ListView listView = new ListView(viewContext);
        listView.setId(android.R.id.list);
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        adapter = new GuideMessageAdapter(viewContext, loadMessages(), this, dialog);
        listView.setAdapter(adapter);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(foxView != null
                    ? ((WindowManager.LayoutParams) foxView.getLayoutParams()).type
                    : WindowManager.LayoutParams.TYPE_APPLICATION);
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<GuideMessageInfo> loadMessages() {
        LoginResultInfo info = AppPreferences.loadLoginInfo(context);
        return FoxMessageDao.getInstance().getAllFoxMessages(info.getUserId());
    }
}

/*
 * createView builds the confirmation panel in code for a DialogHelper that the caller shows.
 * Cancel only closes the panel, while confirm sends the request and then closes it. The request
 * goes through the activity's task queue together with this class's main-thread handler, which
 * only shows the server's message as a toast. Any type other than RoleManageDialog.TYPE_KICK is
 * treated as a mute.
 */
package com.alsania.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.ViewerListInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.util.HashMap;

/**
 * Asks the room manager to confirm muting (type 1) or kicking (type 2) a viewer, and on confirm
 * sends the room action (3 mute, 5 kick) for that viewer.
 */
public class AttackDialog {

    /**
     * Action codes sent in the request's action field.
     */
    private static final int ACTION_MUTE = 3;
    private static final int ACTION_KICK = 5;

    private final AudioShowActivity activity;
    private final DialogHelper dialog;
    private final int type;
    private final ViewerListInfo viewer;
    private final int roomId;

    /**
     * Runs on the main looper so the toast can be shown. A result that is not a HashMap, or that
     * has no non-empty message string under ApiEndpoints.messageKey, is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof HashMap) {
                Object message = ((HashMap<?, ?>) msg.obj).get(ApiEndpoints.messageKey);
                if (message instanceof String && !TextUtils.isEmpty((String) message)) {
                    Utils.showToastMessage(activity, (String) message);
                }
            }
        }
    };

    public AttackDialog(AudioShowActivity activity, DialogHelper dialog, int type, ViewerListInfo viewer, int roomId) {
        this.activity = activity;
        this.dialog = dialog;
        this.type = type;
        this.viewer = viewer;
        this.roomId = roomId;
    }

    public View createView() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (16 * density);
        root.setPadding(padding, padding, padding, padding);

        ImageView avatar = new ImageView(activity);
        int size = (int) (64 * density);
        root.addView(avatar, new LinearLayout.LayoutParams(size, size));
        // Without an avatar URL the image view stays empty.
        if (!TextUtils.isEmpty(viewer.avatar)) {
            ImageLoader2.loadImageDefault(activity, viewer.avatar, avatar);
        }

        TextView question = new TextView(activity);
        question.setGravity(Gravity.CENTER);
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A null nickname reads as an empty name in the question.
        String name = viewer.nickname == null ? "" : viewer.nickname;
        question.setText(type == RoleManageDialog.TYPE_KICK
                ? "确定将 " + name + " 踢出房间吗？"
                : "确定禁止 " + name + " 发言吗？");
        // Height 0 with weight 1 gives the question the space that the avatar and the buttons
        // leave.
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        root.addView(question, questionParams);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is queued before the dialog closes; its result arrives later through
                // handler.
                sendAction();
                dialog.dismissIfShowing();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void sendAction() {
        // The action is derived from type the same way the question text is chosen in createView,
        // so what is asked matches what is sent.
        int action = type == RoleManageDialog.TYPE_KICK ? ACTION_KICK : ACTION_MUTE;
        HashMap<Object, Object> maps = new HashMap<Object, Object>();
        // Identifies the room and the target viewer by uid; note is always sent empty.
        maps.put("roomid", roomId);
        maps.put("fuid", viewer.uid);
        maps.put("action", action);
        maps.put("note", "");
        // Only a mute carries flag, fixed at 0.
        if (action == ACTION_MUTE) {
            maps.put("flag", 0);
        }
        // 20004 is passed to RequestTask2 as it is; handler receives the result.
        activity.addTask(new RequestTask2(20004, maps), activity, handler);
    }
}

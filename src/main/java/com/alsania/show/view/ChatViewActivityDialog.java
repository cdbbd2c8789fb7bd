/*
 * Full-screen activity hosting an SJChatView for one room. onCreate reads the "data" bundle and
 * the "roomId" extra, attaches the chat view and sets a close action that hides the keyboard and
 * finishes. Photos picked elsewhere come back through onActivityResult and are sent into the chat.
 * On destroy the activity broadcasts that the chat closed and then leaves the chat.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import chat.view.SJChatView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.rendalio.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.ThemeColors;

import app.listener.SjFollowListener;

import easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class ChatViewActivityDialog extends BaseActivity {
    private SJChatView chatView;
    private Bundle dataBundle;
    private int roomId;
    private SjFollowListener followListener;

    public void updateUserInfo(int position) {
        // chatView exists only after onCreate, so calls made before then do nothing.
        if (null != chatView) {
            // Unlike applyChatState, this reloads the local user info before reloading messages at
            // the given position.
            chatView.getUserInfoFromLocal();
            chatView.reloadMessages(position);
        }
    }

    public void applyChatState(int position) {
        if (null != chatView) {
            chatView.reloadMessages(position);
        }
    }

    // 发送图片
    public void sendPhotos(ArrayList<Photo> photos) {
        if (null != chatView) {
            chatView.sendPhotos(photos);
        }
    }

    // 重置更新基本信息
    public void resetChatView() {
        if (null != chatView) {
            chatView.refreshBaseInfo();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void finish() {
        // The transition override below must come after finish() to apply to this exit.
        super.finish();
        // 显示从上到下的动画
        overridePendingTransition(R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_bottom);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only request code 101 with RESULT_OK and non-null data. A missing or empty photo
        // list returns early, before super.onActivityResult runs.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && null != data) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (null == resultPhotos || resultPhotos.size() == 0) return;
            sendPhotos(resultPhotos);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        dataBundle = this.getIntent().getBundleExtra("data");
        // Defaults to 0 when the extra is absent.
        roomId = getIntent().getIntExtra("roomId", 0);

        chatView = new SJChatView(this);
        chatView.attachActivity(this, getSupportFragmentManager(), roomId);
        if (followListener != null) {
            chatView.setSjFollowListener(followListener);
        }
        chatView.setArguments(dataBundle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(getWindow());
                ChatViewActivityDialog.this.finish();
            }
        });
        // The chat view becomes the whole content, and the window is then stretched to match its
        // parent in both directions.
        setContentView(chatView);

        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams attri = window.getAttributes();
            attri.width = WindowManager.LayoutParams.MATCH_PARENT;
            attri.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast is sent on every destroy, and the chat view then leaves the chat.
        sendBroadcast(new Intent(ThemeColors.CHAT_CLOSED_ACTION));
        if (null != chatView) {
            chatView.leaveChat();
        }
    }

}

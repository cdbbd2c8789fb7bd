/*
 * Shows a centered dialog for setting the remark name of another user, prefilled with any existing
 * remark and with the keyboard raised. Confirm posts the trimmed text along with the logged-in
 * user id and the target uid. A success reply updates the chat nickname, broadcasts the change,
 * logs a tracking event and closes the dialog. A failure clears the input and leaves the dialog
 * open. Cancel logs its own tracking event and closes, and after every request reply the optional
 * callback receives the result.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.rendalio.ui.R;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.utils.UserInfoManager;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import app.chat.ChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户备注弹窗
 */
public class RemarkDialog extends Dialog {

    private EditText remarkInput;
    private int targetUid;
    private String initialRemark;
    private RemarkCallback callback;
    private String pageName, moduleName;

    public RemarkDialog(Context context, String pageName, String moduleName, int targetUid, String initialRemark, RemarkCallback callback) {
        super(context, R.style.dialog);
        this.pageName = pageName;
        this.moduleName = moduleName;
        this.targetUid = targetUid;
        this.initialRemark = initialRemark;
        this.callback = callback;
        setContentView(R.layout.dialog_set_remark);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // initViews must run after setContentView because it looks up views in that layout. The
        // keyboard is shown only after remarkInput has been assigned there.
        initViews();
        KeyboardUtils.showSoftInput(remarkInput);
    }

    private void initViews() {
        ImageView ivClear = (ImageView) findViewById(R.id.ivClear);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        remarkInput = (EditText) findViewById(R.id.etSetRemark);
        // The watcher is added before the prefill below, so setting the initial remark also makes
        // the clear icon visible.
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters this edit inserted, not the length of the
                // text. Any insertion shows the icon, and an edit that only deletes hides it; for
                // example, backspacing 'abc' to 'ab' gives count 0.
                ivClear.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!TextUtils.isEmpty(initialRemark)) {
            remarkInput.setText(initialRemark);
            // Places the cursor after the prefilled text.
            remarkInput.setSelection(initialRemark.length());
        }
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkInput.setText("");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(remarkInput);
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory(pageName);
                builder.withPage(moduleName);
                builder.withAction("Remark");
                builder.withEventType(EventType.Cancel);
                tracker.track(builder.build());
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRemark();
            }
        });
    }

    private void submitRemark() {
        Map<String, Object> param = new HashMap<>();
        // Surrounding spaces are trimmed, so input '  Bo ' is sent as 'Bo'.
        param.put("name", remarkInput.getText().toString().trim());
        param.put("uid", UserInfoManager.getLoginInfo().getUserId());
        param.put("touid", targetUid);
        HttpHelper.postJsonRequest("/v2/users/remark/name", param).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String message, BaseResponse response) {
                // name stays empty unless the request succeeds, so the callback receives an empty
                // remark on failure.
                String name = "";
                if (code == 0) {
                    name = response.getString("name");
                    // Local chat data and the broadcast use the name from the reply, not the typed
                    // text. Both are skipped when the reply carries no name, but the success event
                    // and the dismissal still happen.
                    if (!TextUtils.isEmpty(name)) {
                        ChatManager.getInstance().updateNickname(UserInfoManager.getLoginInfo().getUserId(), targetUid, name);
                        Intent intent = new Intent("sjchat_change_nickname");
                        intent.putExtra("fuid", targetUid);
                        intent.putExtra("fnickname", name);
                        RemarkDialog.this.getContext().sendBroadcast(intent);
                    }
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory(pageName);
                    builder.withPage(moduleName);
                    builder.withAction("Remark");
                    builder.withEventType(EventType.Success);
                    tracker.track(builder.build());
                    KeyboardUtils.hideSoftInput(remarkInput);
                    RemarkDialog.this.dismiss();
                } else {
                    // On failure the dialog stays open and only the input is cleared.
                    remarkInput.setText("");
                }
                if (callback != null) {
                    callback.onResult(code == 0, message, name);
                }
            }
        });
    }

    public interface RemarkCallback {
        void onResult(boolean success, String message, String remark);
    }
}

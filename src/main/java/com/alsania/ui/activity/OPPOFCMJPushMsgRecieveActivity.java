/*
 * Handles a push-notification launch. The message is taken from the intent's data URI, or
 * otherwise from the "JMessageExtra" extra. A non-empty message is converted by JPushModel into a
 * target intent, which SchemeRouter starts. The activity finishes in every case, so it only routes
 * and never stays open.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rendalio.ui.R;
import com.alsania.domain.JPushModel;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.SchemeRouter;

public class OPPOFCMJPushMsgRecieveActivity extends BaseActivity {
    @Override
    public void init() {

        JPushModel jPushModel = new JPushModel();
        String jPushMsg = null;

        // The data URI is tried first; the extra is read only when the URI is absent or empty.
        if (getIntent().getData() != null) {
            jPushMsg = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(jPushMsg)) {
            if (getIntent().getExtras() != null){
                jPushMsg = getIntent().getExtras().getString("JMessageExtra");
            }
        }

        if (!TextUtils.isEmpty(jPushMsg)) {
            jPushMsg = jPushModel.getPushMsg(jPushMsg, this);
            // activityList is passed so the model can build the target intent together with it.
            Intent intent = jPushModel.getNotificationIntent(this, jPushMsg, activityList);
            SchemeRouter.startIntent(this, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oppofcmjpush_msg_recieve);
        init();
    }
}

/*
 * Opens the screen that a push notification's URI points to, then closes itself. init turns the
 * intent data into a message with JPushModel, builds the target intent from that message and
 * activityList, and hands it to SchemeRouter; with no data it finishes at once.
 */
package com.alsania.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.rendalio.ui.R;
import com.alsania.domain.JPushModel;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.SchemeRouter;

public class HWJPushMsgRecieveActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hwjpush_msg_recieve);
    init();
  }

  @Override
  public void refresh(Object... params) {

  }

  @Override
  public void init() {
    JPushModel jPushModel = new JPushModel();
    if (getIntent().getData() == null) {
      finish();
      return;
    }
    String pushMsg = this.getIntent().getData().toString();
    if (!TextUtils.isEmpty(pushMsg)) {
      pushMsg = jPushModel.getPushMsg(pushMsg, this);
      SchemeRouter.startIntent(this, jPushModel.getNotificationIntent(this, pushMsg, activityList));
    }
    finish();
  }
}

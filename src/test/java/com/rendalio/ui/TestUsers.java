package com.rendalio.ui;

import android.content.Context;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.AppPreferences;
import org.robolectric.RuntimeEnvironment;

/** A user that is logged in, stored the way the app stores one after a login. */
final class TestUsers {
  private TestUsers() {}

  static LoginResultInfo logIn() {
    Context context = RuntimeEnvironment.getApplication();
    LoginResultInfo info = new LoginResultInfo();
    info.setUserId(10001);
    info.setShowid(10001);
    info.setSessionId("session-10001");
    info.setUserName("tester");
    info.setGender(1);
    info.setAvatar("");
    AppPreferences.saveLoginInfo(context, info);
    return info;
  }
}

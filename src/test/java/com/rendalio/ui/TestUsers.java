package com.rendalio.ui;

import android.content.Context;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.AppPreferences;
import org.robolectric.RuntimeEnvironment;

/** A user that is logged in, stored the way the app stores one after a login. */
final class TestUsers {
  private TestUsers() {}

  /**
   * Glide lets the app set its view tag id once per process; Robolectric makes a new application for each test in
   * the same process, so the flag is cleared after each test, as a new process would have it.
   */
  static void forgetGlideTag() throws ReflectiveOperationException {
    java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
    used.setAccessible(true);
    used.setBoolean(null, false);
  }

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

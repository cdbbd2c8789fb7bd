package com.rendalio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.alsania.backend.StandInBackend;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiRequests;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A user that is logged in, stored the way the app stores one after a login. */
final class TestUsers {
  private TestUsers() {}

  /**
   * Robolectric makes a new application for each test in the same process, so what the app keeps once per process is
   * cleared after each test, as a new process would have it: Glide's flag that its view tag id is set, the default
   * EventBus with its subscribers (the screens and services of the test that ended, which would take the next one's
   * events), the requests that the shared HTTP client still has in flight (whose replies would reach the next one), and
   * the time of the last tap (on the next test's clock, which starts again, a first tap would pass for a double tap),
   * and the floating guide of the background service.
   */
  static void forgetProcessState() throws ReflectiveOperationException {
    java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
    used.setAccessible(true);
    // A null target works because every field reset here is static. If a library renames one of
    // these fields, getDeclaredField throws, and the test fails instead of silently skipping the
    // reset.
    used.setBoolean(null, false);
    java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
    bus.setAccessible(true);
    // EventBus.getDefault() builds a new bus when this field is null, so the next test starts with
    // no subscribers.
    bus.set(null, null);
    java.lang.reflect.Field http = com.q.http.BaseHttpRequest.class.getDeclaredField("client");
    http.setAccessible(true);
    // The field is null when no client has been made yet, and then nothing is in flight.
    // cancelAllRequests(true) also interrupts requests that are already running.
    if (http.get(null) != null) {
      ((com.loopj.android.http.AsyncHttpClient) http.get(null)).cancelAllRequests(true);
    }
    java.lang.reflect.Field tapped = com.alsania.utils.Utils.class.getDeclaredField("lastClickTime");
    tapped.setAccessible(true);
    tapped.setLong(null, 0);
    if (com.alsania.view.FoxManager.getInstance() != null) {
      com.alsania.view.FoxManager.getInstance().release(); // the floating guide, which the next test shows anew
    }
  }

  /** Registers an account through the app's own call, as the register screen sends it (birthday 15 June 1990). */
  static HashMap<Object, Object> register(String account, String password, String nickname) {
    // Calendar months count from 0, so 5 is June. The returned map's statuscode is what start
    // checks for 0.
    return ApiRequests.getInstance().registerAccount(account, password, null, nickname, 1,
        new GregorianCalendar(1990, 5, 15).getTime(), null, null, null, 0, null, RuntimeEnvironment.getApplication());
  }

  /**
   * The app's own start, as a user runs it after the first launch: LoadingActivity fetches the portal config from the
   * stand-in backend and logs in with the saved account, then opens home (which is not started here). An account that
   * the backend doesn't know yet is registered through the app's own call first, as the register screen does (with the
   * birthday that it sends, 15 June 1990).
   */
  static LoginResultInfo start(String account, String password) throws Exception {
    StandInBackend backend = TestBackend.start();
    // This must be in place before LoadingActivity is built, or its first resume would go
    // unreported.
    reportRunningTask();
    AppPreferences.setMsgShowRule(false);
    AppPreferences.saveMsgShowPermissions(true);
    Intent next = launchStart(backend, account, password);
    // The code takes LoadingActivity's move to LoginListActivity as the sign that the backend
    // refused the saved account, so it registers that account and tries once more.
    if (next.getComponent().getClassName().equals(LoginListActivity.class.getName())) {
      // The expected 0 is boxed to an Integer, so a statuscode held as a Long or a String would
      // fail this equals.
      assertEquals("registering " + account, 0, register(account, password, "tester").get("statuscode"));
      next = launchStart(backend, account, password);
    }
    // Any other screen, including the login list after registering, fails here.
    assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    return AppPreferences.loadLoginInfo(RuntimeEnvironment.getApplication());
  }

  /**
   * Android lists the caller's own task, topped by the screen in front, in ActivityManager.getRunningTasks (which
   * Utils.isTopActivity reads, as a room tap does); Robolectric lists none unless told, so each screen that comes to
   * the front is reported as the task's top.
   */
  static void reportRunningTask() {
    android.app.Application app = RuntimeEnvironment.getApplication();
    app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
      @Override public void onActivityResumed(android.app.Activity activity) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        // A task that holds a single screen has the same base and top.
        task.baseActivity = task.topActivity;
        // setTasks replaces the whole list, so only the most recently resumed screen is ever
        // listed.
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
            .setTasks(java.util.Collections.singletonList(task));
      }
      @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {}
      @Override public void onActivityStarted(android.app.Activity activity) {}
      @Override public void onActivityPaused(android.app.Activity activity) {}
      @Override public void onActivityStopped(android.app.Activity activity) {}
      @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {}
      @Override public void onActivityDestroyed(android.app.Activity activity) {}
    });
  }

  /** Runs LoadingActivity with the account saved as a password login; returns the screen that it opens. */
  private static Intent launchStart(StandInBackend backend, String account, String password)
      throws InterruptedException {
    LoginSettings.getInstance().setCommonOrVisitorAccount(0, account, password);
    LoginSettings.getInstance().setLoginType(0);
    // setup() takes the screen through create, start and resume, which begins its config fetch and
    // login.
    ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
    try {
      // Each round runs 50 ms of main-looper time and then sleeps 20 ms of real time, so replies
      // arriving on other threads can be posted. That allows at most 400 × 50 ms = 20 s of looper
      // time and about 400 × 20 ms = 8 s of wall time.
      for (int i = 0; i < 400; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // once.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        if (next != null) {
          return next;
        }
        Thread.sleep(20);
      }
      throw new AssertionError("the start opened no screen; the backend saw " + backend.requests());
    } finally {
      // This runs on return and on failure alike, so no LoadingActivity stays alive into the
      // relaunch or the next test.
      controller.pause().stop().destroy();
    }
  }
}

/*
 * Robolectric tests that start LoadingActivity and check which screen, dialog or backend request
 * follows, against the backend TestBackend.start returns. Replies arrive on other threads, so
 * next, dialogWith, tap and settle repeatedly idle the main looper and sleep until the expected
 * intent or dialog shows up or a time limit passes. Every launch goes through launch, whose
 * controllers close destroys after each test before resetting TestUsers state. Tests that point
 * RemoteConfig's portal URLs elsewhere call TestBackend.start again afterwards.
 */
package com.rendalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.alsania.backend.StandInBackend;
import com.alsania.net.RemoteConfig;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's start, from the launcher to the next screen, against the stand-in backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  /**
   * Started once for the whole class; tests read its requests() to check which paths the app
   * called.
   */
  private static StandInBackend backend;

  @BeforeClass
  public static void backend() throws Exception {
    backend = TestBackend.start();
  }

  /**
   * JUnit makes a fresh instance per test, so this holds only the current test's controllers.
   */
  private final List<ActivityController<?>> launched = new ArrayList<>();

  /** Closes this test's screens as Android does after they finish, so the next test's replies reach its own. */
  @After
  public void close() throws ReflectiveOperationException {
    for (ActivityController<?> controller : launched) {
      // setup() left each screen resumed, so teardown runs pause, stop and destroy in lifecycle
      // order.
      controller.pause().stop().destroy();
    }
    // Runs only after every screen is destroyed; the ReflectiveOperationException that close
    // declares can come from this call.
    TestUsers.forgetProcessState();
  }

  private LoadingActivity launch() {
    // setup() drives create, start and resume, so the start work begins before the caller looks
    // for dialogs or intents.
    ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
    launched.add(controller);
    return controller.get();
  }

  @Test
  public void firstLaunchAgreesAndReachesTheLoginList() throws Exception {
    LoadingActivity loading = launch();
    // These two taps come before the first next call because this test sets none of the preference
    // flags the other tests set before launching.
    tap(R.id.tv_dialog_use); // the agreement
    tap(R.id.tv_know); // the permission note
    Intent next = next(loading);
    assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(backend.requests().contains("/app_portal.json"));
  }

  @Test
  public void errorDialogWhenNoPortalAnswers() throws Exception {
    AppPreferences.setMsgShowRule(false);
    AppPreferences.saveMsgShowPermissions(true);
    // All three portal fields get the same URL, so every fallback fails and the assertion message
    // can speak of the third portal.
    String closed = "http://127.0.0.1:9/app_portal.json";
    RemoteConfig.primaryPortalUrl = closed;
    RemoteConfig.secondaryPortalUrl = closed;
    RemoteConfig.fallbackPortalUrl = closed;
    try {
      LoadingActivity loading = launch();
      Dialog dialog = dialogWith("从服务器获取不到数据");
      assertNotNull("no error dialog after the third portal failed", dialog);
      // A next-screen intent here would mean the start went on despite the failure.
      assertEquals(null, shadowOf(loading).getNextStartedActivity());
    } finally {
      TestBackend.start();
    }
  }

  @Test
  public void aPortalThatAnswersWithAPageMovesOnToTheNextPortal() throws Exception {
    TestBackend.start();
    AppPreferences.setMsgShowRule(false);
    AppPreferences.saveMsgShowPermissions(true);
    // Port 0 takes a free loopback port, read back when the primary URL is built.
    HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    page.createContext("/", exchange -> {
      // Every path gets 200 with an HTML body instead of the config the app asks for.
      byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    page.start();
    // Only the primary portal is redirected, so reaching LoginListActivity shows the start left
    // the first portal's page behind.
    RemoteConfig.primaryPortalUrl = "http://127.0.0.1:" + page.getAddress().getPort() + "/app_portal.json";
    try {
      LoadingActivity loading = launch();
      Intent next = null;
      // At most 100 rounds of about 100 ms each, roughly ten seconds, before giving up.
      for (int i = 0; i < 100 && next == null; i++) {
        settle(100);
        next = shadowOf(loading).getNextStartedActivity();
      }
      assertTrue("the start hung on the first portal's page", next != null);
      assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
    } finally {
      page.stop(0);
      TestBackend.start();
    }
  }

  @Test
  public void registeredAccountLogsInAndOpensHome() throws Exception {
    AppPreferences.setMsgShowRule(false);
    AppPreferences.saveMsgShowPermissions(true);
    // The first launch only fetches the config; its next-screen intent is discarded.
    next(launch()); // fetches the server config
    // register returns a map, and a statuscode of 0 is taken as a successful registration.
    assertEquals(0, TestUsers.register("13800000001", "secret", "tester").get("statuscode"));
    LoginSettings.getInstance().setCommonOrVisitorAccount(0, "13800000001", "secret");
    LoginSettings.getInstance().setLoginType(0);
    // The second launch finds the stored account and login type and logs in with them.
    Intent next = next(launch());
    assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(backend.requests().stream().anyMatch(p -> p.endsWith("serv_login.php")));
  }

  @Test
  public void wrongPasswordGoesBackToTheLoginListWithTheServersMessage() throws Exception {
    AppPreferences.setMsgShowRule(false);
    AppPreferences.saveMsgShowPermissions(true);
    next(launch()); // fetches the server config
    TestUsers.register("13800000002", "secret", "tester");
    LoginSettings.getInstance().setCommonOrVisitorAccount(0, "13800000002", "not the password");
    LoginSettings.getInstance().setLoginType(0);
    Intent next = next(launch());
    assertEquals(LoginListActivity.class.getName(), next.getComponent().getClassName());
    // The failure reaches LoginListActivity as the errorCode and errorMsg intent extras.
    assertEquals(-1, next.getIntExtra("errorCode", 0));
    assertEquals("wrong account or password", next.getStringExtra("errorMsg"));
  }

  @Test
  public void visitorLogsInAndOpensHome() throws Exception {
    AppPreferences.setMsgShowRule(false);
    AppPreferences.saveMsgShowPermissions(true);
    LoginSettings.getInstance().setLoginType(4);
    Intent next = next(launch());
    assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(backend.requests().stream().anyMatch(p -> p.endsWith("serv_reg_visitor.php")));
  }

  private static void tap(int id) throws InterruptedException {
    // Half a second of looper idling lets the dialog appear; only the most recent dialog is
    // searched.
    settle(500);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull("no dialog on screen", dialog);
    View view = dialog.findViewById(id);
    assertNotNull("no view to tap in the dialog", view);
    view.performClick();
  }

  private static Intent next(Activity activity) throws InterruptedException {
    // Up to 200 polls with 50 ms sleeps, about ten seconds; idling runs callbacks posted from
    // network threads, and the sleep gives those threads time.
    for (int i = 0; i < 200; i++) {
      ShadowLooper.idleMainLooper();
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null) {
        return next;
      }
      Thread.sleep(50);
    }
    // Listing the backend's requests shows how far the start got before it stalled.
    throw new AssertionError(activity.getClass().getSimpleName() + " opened no next screen; backend saw " + backend.requests());
  }

  private static Dialog dialogWith(String text) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      ShadowLooper.idleMainLooper();
      // Dialogs stay in the shown list after dismissal, so isShowing filters out closed ones.
      for (Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text)) {
          return dialog;
        }
      }
      Thread.sleep(50);
    }
    // Returns null instead of throwing so the caller's assertNotNull supplies the message.
    return null;
  }

  /**
   * Depth-first search of the view tree for a TextView whose text contains the substring.
   */
  private static boolean contains(View view, String text) {
    if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
      return true;
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (contains(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  private static void settle(long millis) throws InterruptedException {
    // Wall-clock bound; with millis 0 the loop never idles the looper.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
  }
}

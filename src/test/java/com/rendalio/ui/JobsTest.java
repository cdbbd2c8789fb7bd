/*
 * Runs every activity, service and receiver that the manifest declares as its own case. jobs()
 * finds the components in the manifest text, and runs() logs in and builds each one's intent from
 * an optional JSON file through putExtras. When that file names a caller, openedBy routes the
 * intent through the caller screen. Robolectric then drives the component, and settle() waits
 * until the backend's traffic goes quiet. A case fails if any thread crashes, or if the backend
 * leaves unanswered a call made during that case.
 */
package com.rendalio.ui;

import static com.rendalio.ui.TestScreens.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.alsania.backend.StandInBackend;
import com.alsania.domain.LoginResultInfo;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen, service and receiver that the manifest declares comes up under Robolectric for a logged-in user:
 * after the app's own start (LoadingActivity logs in an account registered with the stand-in backend), a screen
 * shows its content (or closes itself, or hands on to another screen), a service is created and started, a receiver
 * takes its broadcast; none crashes, on any thread, and the backend answers every call that the job makes.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class JobsTest {
  /**
   * A component is picked up only when android:name is its first attribute, one space after the
   * tag name; group 1 is the tag kind and group 2 the class name.
   */
  private static final Pattern COMPONENT =
      Pattern.compile("<(activity|service|receiver) android:name=\"([\\w.]+)\"");
  private static final String ACCOUNT = "13800000009";
  private static final String PASSWORD = "secret";

  /**
   * Titling each case with group 2 makes a failure read as the class that failed.
   */
  @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
  public static Collection<Object[]> jobs() throws Exception {
    // The path is relative to the working directory, so the tests must run from the module root.
    String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
    List<Object[]> jobs = new ArrayList<>();
    Matcher m = COMPONENT.matcher(manifest);
    // The jobs property narrows a run to classes whose names end with any comma-separated entry,
    // e.g. -Djobs=LoginActivity,PushService. When it is empty or unset, every declared component
    // runs.
    String only = System.getProperty("jobs", "");
    while (m.find()) {
      if (only.isEmpty() || java.util.Arrays.stream(only.split(",")).anyMatch(m.group(2)::endsWith)) {
        jobs.add(new Object[] {m.group(1), m.group(2)});
      }
    }
    return jobs;
  }

  private final String kind;
  private final String name;
  private final List<String> shows = new ArrayList<>();
  /** A caller screen that opens the job with state that it hands on beside the extras, and the view tapped there. */
  private String from;
  /**
   * A view id name, resolved in the caller's package at run time; null means the caller starts the
   * job without a tap.
   */
  private String tap;

  public JobsTest(String kind, String name) {
    this.kind = kind;
    this.name = name;
  }

  /**
   * The extras that the job's callers put, from src/test/resources/jobs/NAME.json: ints, strings, booleans, a bean
   * as {"@class": ..., fields}, a Bundle as {fields}, and the intent's action under "action". A job whose callers hand
   * it state beside the extras names a caller "@from" (whose extras the file then holds) and its view "@tap". Other users are the
   * starting data's anchors (20001, 20002). "@shows" lists texts that the screen shows once its replies are in.
   */
  private void putExtras(Intent intent, LoginResultInfo me) throws Exception {
    // A class with no file gets a bare explicit intent, and from, tap and shows keep their
    // defaults.
    File file = new File("src/test/resources/jobs/" + name + ".json");
    if (!file.exists()) {
      return;
    }
    // $me stands for the logged-in user's uid, $session for its session as the app encrypts it into a url
    org.json.JSONObject extras = new org.json.JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")
        .replace("\"$me\"", String.valueOf(me.getUserId())).replace("$me", String.valueOf(me.getUserId()))
        .replace("$session", com.alsania.utils.Utils.getEncryptedSession(RuntimeEnvironment.getApplication())));
    // The @-keys come out before the extras loop so they never become extras; a missing key yields
    // null.
    from = (String) extras.remove("@from");
    tap = (String) extras.remove("@tap");
    org.json.JSONArray texts = (org.json.JSONArray) extras.remove("@shows");
    // The null check covers files that have no @shows.
    for (int i = 0; texts != null && i < texts.length(); i++) {
      shows.add(texts.getString(i));
    }
    // Iteration follows the JSON object's own key order, not the file's; each key becomes a
    // separate extra, so the order changes nothing.
    for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = extras.get(key);
      if (key.equals("action")) {
        intent.setAction((String) value);
      } else if (value instanceof Integer) {
        intent.putExtra(key, (Integer) value);
      } else if (value instanceof Boolean) {
        intent.putExtra(key, (Boolean) value);
      } else if (value instanceof Long) {
        intent.putExtra(key, (Long) value);
      } else if (value instanceof org.json.JSONObject && ((org.json.JSONObject) value).has("@class")) {
        // a bean that the callers put as Serializable: {"@class": "...", field: value, ...}
        org.json.JSONObject bean = (org.json.JSONObject) value;
        // @class is removed before Gson sees the object, and Gson fills that class's fields from
        // the remaining members; the result must be Serializable, or the cast throws.
        Class<?> type = Class.forName((String) bean.remove("@class"));
        intent.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(bean.toString(), type));
      } else if (value instanceof org.json.JSONObject) {
        // a Bundle of ints, strings and booleans
        org.json.JSONObject json = (org.json.JSONObject) value;
        // Nested values are narrower than top-level ones: longs, decimals and nested objects are
        // stored as their string form.
        android.os.Bundle bundle = new android.os.Bundle();
        for (java.util.Iterator<String> names = json.keys(); names.hasNext(); ) {
          String field = names.next();
          Object v = json.get(field);
          if (v instanceof Integer) {
            bundle.putInt(field, (Integer) v);
          } else if (v instanceof Boolean) {
            bundle.putBoolean(field, (Boolean) v);
          } else {
            bundle.putString(field, String.valueOf(v));
          }
        }
        intent.putExtra(key, bundle);
      } else {
        // Strings, decimals, arrays and JSON null all arrive through String.valueOf, so an array
        // is put as its JSON text.
        intent.putExtra(key, String.valueOf(value));
      }
    }
  }

  /**
   * Runs after every case, passed or failed, so process state left by one job does not carry into
   * the next.
   */
  @After
  public void forgetProcessState() throws ReflectiveOperationException {
    TestUsers.forgetProcessState();
  }

  @Test
  public void runs() throws Exception {
    // Filled by the default handler from any thread; read only after the component has settled.
    List<Throwable> crashes = new ArrayList<>();
    // the app's crash handler ends the process; here a crash on another thread fails this job's test
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    LoginResultInfo me = TestUsers.start(ACCOUNT, PASSWORD);
    StandInBackend backend = TestBackend.start();
    // The backend is shared across cases and its unanswered list only grows, so this count lets
    // the final check look only at calls this job made.
    int answeredBefore = backend.unanswered().size();
    Class<?> cls = Class.forName(name);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
    // putExtras must run first, because it is what sets from and tap.
    putExtras(intent, me);
    if (from != null) {
      // The intent that the caller actually starts replaces the built one, so the job receives
      // whatever the caller adds.
      intent = openedBy(intent);
    }
    switch (kind) {
      case "activity": {
        // setup() takes the screen through create, start, resume and visible before the first
        // settle.
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
            Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        settle();
        View content = activity.findViewById(android.R.id.content);
        // Any one of three outcomes passes: the screen finished itself, put a view under its
        // content frame, or started another screen.
        assertTrue(name + " shows nothing",
            activity.isFinishing() || (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0)
                || org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        // Texts in dialogs that are still showing count as shown, alongside the window's own
        // texts.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
          if (dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), texts);
          }
        }
        // The scrolled pass runs only when some expected text is still missing, and it adds what
        // scrolling reveals to the same list.
        if (!shows.stream().allMatch(text -> texts.stream().anyMatch(shown -> shown.contains(text)))) {
          TestScreens.scrolled(activity.getWindow().getDecorView(), texts); // a text below the fold, as a user scrolls
        }
        for (String text : shows) {
          // Matching is by substring, so an expected "Level 3" passes against a shown "Level 3 of
          // 10".
          assertTrue(name + " doesn't show \"" + text + "\"; it shows " + texts,
              texts.stream().anyMatch(shown -> shown.contains(text)));
        }
        controller.pause().stop().destroy(); // as Android closes it, so later jobs' replies reach their own screens
        break;
      }
      case "service":
        // startCommand gets flags 0 and start id 1, as a first start would.
        org.robolectric.android.controller.ServiceController<? extends Service> service =
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
        settle();
        service.destroy(); // as Android ends it with the app, so it takes no later job's events
        break;
      default:
        // The receiver is called directly on a fresh instance, so its intent filter plays no part;
        // it needs a no-argument constructor reachable from here.
        cls.asSubclass(BroadcastReceiver.class).getDeclaredConstructor().newInstance()
            .onReceive(RuntimeEnvironment.getApplication(), intent);
        settle();
    }
    // Only the first crash is attached as the cause.
    if (!crashes.isEmpty()) {
      throw new AssertionError(name + " crashed", crashes.get(0));
    }
    // Only the calls left unanswered since this job began.
    List<String> unanswered = backend.unanswered().subList(answeredBefore, backend.unanswered().size());
    assertTrue(name + " made calls that the backend doesn't answer: " + unanswered, unanswered.isEmpty());
  }

  /**
   * Starts the caller screen "@from" with the extras, taps its view "@tap" (a list's first row; a service's caller may
   * start it without one) as a user does, and returns the intent that the caller starts for the job. The caller stays
   * up while the job runs.
   */
  private Intent openedBy(Intent extras) throws Exception {
    // setClassName retargets the job's own intent object to the caller, so the caller opens with
    // the job file's extras.
    Activity caller = Robolectric.buildActivity(Class.forName(from).asSubclass(Activity.class),
        extras.setClassName(RuntimeEnvironment.getApplication(), from)).setup().get();
    settle();
    if (tap != null) {
      // A container with no click listener of its own is taken as a list, and its first row is
      // clicked instead; a view with a listener is clicked itself.
      View view = caller.findViewById(caller.getResources().getIdentifier(tap, "id", caller.getPackageName()));
      (view instanceof ViewGroup && !(view.hasOnClickListeners()) ? ((ViewGroup) view).getChildAt(0) : view).performClick();
    }
    // A caller starts a service rather than an activity when the job is a service, so each kind
    // reads from its own queue.
    Intent next = kind.equals("service") ? startedService(caller) : shadowOf(caller).getNextStartedActivity();
    // Fails if the caller started nothing, or started some other class.
    assertTrue(from + " starts no " + name, next != null && next.getComponent().getClassName().equals(name));
    return next;
  }

  /** The job among the services that the app has been asked to start (a service's caller starts it as it comes up). */
  private Intent startedService(Activity caller) {
    // Each call pops one queued start, so services queued ahead of the job are discarded and any
    // queued after it stay queued.
    for (Intent next; (next = shadowOf(caller).getNextStartedService()) != null; ) {
      if (next.getComponent().getClassName().equals(name)) {
        return next;
      }
    }
    return null;
  }

  /**
   * Lets the job's replies come back while it is up, with the app's clock moving (so delayed first loads run): until
   * the backend has had no call for a while, with at least two seconds and at most ten on the app's clock.
   */
  private static void settle() throws Exception {
    StandInBackend backend = TestBackend.start();
    int seen = -1;
    // Each round moves app time 200 ms and sleeps 25 ms so that background threads run. The loop
    // ends once at least 10 rounds have passed and 4 rounds in a row were quiet, and never runs
    // past 50. E.g. if the request count stops changing after round 5, rounds 6 to 9 bring quiet
    // to 4, and the loop stops after round 9.
    for (int round = 0, quiet = 0; round < 50 && (round < 10 || quiet < 4); round++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(25);
      int calls = backend.requests().size();
      // A busy backend resets quiet even when the count is unchanged, so a call that is still
      // being answered keeps the loop going.
      quiet = calls == seen && !backend.busy() ? quiet + 1 : 0;
      seen = calls;
    }
  }
}

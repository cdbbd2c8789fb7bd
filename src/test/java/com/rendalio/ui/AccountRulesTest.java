/*
 * Drives the app's account screens under Robolectric against TestBackend and checks what they
 * leave behind: the backend's tables, the saved login in AppPreferences, toasts and the next
 * started screen. Each test sets up users with TestUsers, opens screens through launch(), which
 * records every controller for close() to tear down, and reads verification codes from the
 * backend's "codes" table. Replies arrive asynchronously, so the tests wait with settle() until
 * the backend goes quiet, or with waitFor() until a condition holds. Both advance the main
 * looper's clock by 100 ms a round and also sleep in real time. pause() spaces taps that would
 * otherwise be dropped as double clicks.
 */
package com.rendalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alsania.backend.BackendState;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserAccountInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.service.UpdateService;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.RemoveAccountActivity;
import com.alsania.ui.ServiceCenterActivity;
import com.alsania.ui.activity.AddAccountPhoneActivity;
import com.alsania.ui.activity.ChangeAccountActivity;
import com.alsania.ui.activity.LeaveMessageActivity;
import com.alsania.ui.fragments.AddAccountVerFragment;
import com.alsania.ui.fragments.PhoneRegFragment;
import com.alsania.ui.juvenile.activity.JuvenileChangePasswordActivity;
import com.alsania.ui.juvenile.activity.JuvenileChangeStateActivity;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.FindPassEnterNewPasswordActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.AppDirs;
import com.alsania.utils.AppPreferences;
import com.alsania.view.SlipButton;
import com.live.room.resource.loader.download.FileCache;
import com.q.event.ApkInstallMessage;
import com.q.live.UpdatePaths;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account area's rules against the stand-in backend, through the app's own screens: a code that the SMS gateway
 * would send (read from the backend's table of issued codes, as a user reads the SMS) logs in, resets a password,
 * binds a phone and removes an account; switching and adding accounts; juvenile mode's password and switch; the
 * settings' switches read back what they set; and each form's check of an empty field.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
  /**
   * Each controller that launch() built, in launch order; close() pauses, stops and destroys every
   * one of them, so no screen outlives its test.
   */
  private final List<ActivityController<?>> launched = new ArrayList<>();
  /**
   * Filled by the default handler set in catchCrashes; close() fails the test with the first
   * entry.
   */
  private final List<Throwable> crashes = new ArrayList<>();

  /** The app's crash handler ends the process; here a crash on another thread fails the test. */
  @Before
  public void catchCrashes() {
    // The default handler is process-wide, so it also records throws from worker threads that the
    // app's network code starts and that have no handler of their own.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
  }

  @After
  public void close() throws ReflectiveOperationException {
    for (ActivityController<?> controller : launched) {
      // Teardown runs before the crash check, so a crash raised while a screen is destroyed is
      // also reported.
      controller.pause().stop().destroy();
    }
    TestUsers.forgetProcessState();
    // Only the first crash becomes the cause of the AssertionError; any later ones are not
    // reported.
    if (!crashes.isEmpty()) {
      throw new AssertionError("crashed", crashes.get(0));
    }
  }

  @Test
  public void aNewPhoneLogsInWithItsCodeAndItsChosenNicknameShowsOnTheMineTab() throws Exception {
    // The account started here is a different phone from the one that registers below (...32), so
    // the uid check further on can tell them apart.
    TestUsers.start("13900000031", "secret31");
    LoginListActivity logins = launch(LoginListActivity.class, null);
    logins.findViewById(R.id.rl_login_list_phone_login).performClick(); // the agreement isn't ticked yet
    // The first click opened the rule dialog instead of the phone login; its text is read, then
    // agreed to, and the second click goes through.
    TextView rule = (TextView) dialogView(R.id.tv_rule_content);
    assertTrue(rule.getText().toString().contains("《隐私政策》"));
    dialogView(R.id.tv_rule_agree).performClick();
    logins.findViewById(R.id.rl_login_list_phone_login).performClick();
    // next() waits for the intent that the second click started, and launch() opens the
    // registration screen with it.
    PhoneRegActivity screen = launch(PhoneRegActivity.class, next(logins));
    View form = page(screen, PhoneRegFragment.class);
    assertTrue("the code form has no height", form.getHeight() > 0);
    // With the phone field still empty, get-pin only shows the register note toast and issues no
    // code.
    form.findViewById(R.id.btn_reg_get_pin).performClick();
    assertEquals(text(R.string.register_get_pin_num_note), ShadowToast.getTextOfLatestToast());
    ((EditText) form.findViewById(R.id.et_phone_reg_num)).setText("13900000032");
    form.findViewById(R.id.btn_reg_get_pin).performClick();
    String code = code("13900000032");
    ((EditText) form.findViewById(R.id.et_reg_pin)).setText("000000");
    form.findViewById(R.id.btn_phone_reg).performClick();
    waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()), "the server refuses a wrong code");
    ((EditText) form.findViewById(R.id.et_reg_pin)).setText(code);
    form.findViewById(R.id.btn_phone_reg).performClick();
    NickNamAfterRegisterActivity nickname = launch(NickNamAfterRegisterActivity.class, next(screen));
    nickname.findViewById(R.id.btn_register_finish).performClick();
    assertEquals(text(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
    ((EditText) nickname.findViewById(R.id.et_register_nickname)).setText("Night Owl");
    nickname.findViewById(R.id.btn_register_finish).performClick();
    // Finishing the nickname opens LoadingActivity, and a fresh start then opens HomeActivity,
    // which shows that the new login was saved.
    assertEquals(LoadingActivity.class.getName(), next(nickname).getComponent().getClassName());
    assertEquals(HomeActivity.class.getName(), startApp().getComponent().getClassName());
    // The saved login's uid must be the backend's uid for ...32, not the uid of the account
    // started above.
    assertEquals(state().userByAccount("13900000032").getInt("uid"), me().getUserId());
    HomeActivity home = launch(HomeActivity.class, null);
    home.findViewById(R.id.tv_home_tab_mine).performClick();
    settle();
    // The mine tab's texts are collected through TestScreens; the failure message lists them when
    // the nickname is missing.
    List<String> shown = TestScreens.scrolled(home.getWindow().getDecorView(),
        TestScreens.texts(home.getWindow().getDecorView(), new ArrayList<>()));
    assertTrue("the mine tab shows " + shown, shown.contains("Night Owl"));
  }

  @Test
  public void theLoginDialogShowsItsWordsAndAsksForACode() throws Exception {
    TestUsers.start("13900000071", "secret41");
    LoginListDialogActivity dialog = launch(LoginListDialogActivity.class, null);
    List<String> shown = TestScreens.texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    assertTrue("the dialog shows " + shown, shown.contains(text(R.string.login_dialog_get_pin))
        && shown.contains(text(R.string.login_dialog_account_login)));
    dialog.findViewById(R.id.tv_get_pin).performClick();
    assertEquals(text(R.string.register_get_pin_num_note), ShadowToast.getTextOfLatestToast());
    ((EditText) dialog.findViewById(R.id.et_phone_number)).setText("13900000072");
    // Without the 400 ms gap, the second get-pin tap would fall within the double-click window of
    // the first and be ignored.
    pause();
    dialog.findViewById(R.id.tv_get_pin).performClick();
    // code() fails unless the backend issued a code for ...72, so the call itself is the check.
    code("13900000072");
  }

  @Test
  public void aRenewedPhoneIsCarriedByTheLoginAndGetsTheFindPasswordCode() throws Exception {
    TestUsers.start("13900000034", "secret34");
    Intent unbind = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class);
    // bindPhoneStatus 1 opens the screen for the bound phone ...34, and the code is read for that
    // phone.
    BindPhoneActivity screen = launch(BindPhoneActivity.class, unbind.putExtra("bindPhoneStatus", 1));
    screen.findViewById(R.id.btn_get_pin).performClick();
    ((EditText) screen.findViewById(R.id.et_findpass_pin)).setText(code("13900000034"));
    screen.findViewById(R.id.tv_findpass_getidentify_submit).performClick();
    waitFor(screen::isFinishing, "the phone unbound");
    // me() rereads the saved login, whose mobilestatus drops to 0 once the unbind succeeds.
    assertEquals(0, me().getMobilestatus());

    // The same intent is reused; putExtra overwrites the status with 0, which opens the bind form.
    screen = launch(BindPhoneActivity.class, unbind.putExtra("bindPhoneStatus", 0));
    screen.findViewById(R.id.btn_get_pin).performClick();
    assertEquals(text(R.string.register_get_pin_num_note), ShadowToast.getTextOfLatestToast());
    screen.findViewById(R.id.rl_reg_phone_tag).performClick();
    Intent pick = next(screen);
    ChooseAreaActivity areas = launch(ChooseAreaActivity.class, pick);
    ListView list = areas.findViewById(R.id.lv_country_content);
    assertTrue("the country list shows no row", list.getChildCount() > 0);
    // Picks the row at position 1, whichever country it holds; its area is read back from the
    // result below.
    list.performItemClick(list.getChildAt(1), 1, 1);
    assertEquals(ApiEndpoints.chooseAreaResultCode, shadowOf(areas).getResultCode());
    Intent chosen = shadowOf(areas).getResultIntent();
    // Hands the picker's result to the bind screen under the original request intent, as
    // onActivityResult would receive it.
    shadowOf(screen).receiveResult(pick, ApiEndpoints.chooseAreaResultCode, chosen);
    int area = ((CountryAreaInfo) chosen.getSerializableExtra("chooseAreaInfo")).getArea();
    // For example, area 86 gives "13900000035", and any other area, say 1, gives "1-13900000035".
    // That is the key the backend files the code under.
    String phone = (area == 86 ? "" : area + "-") + "13900000035";
    ((EditText) screen.findViewById(R.id.et_findpass_account)).setText("13900000035");
    screen.findViewById(R.id.btn_get_pin).performClick();
    String code = code(phone);
    // The code is already issued, but the field is still empty, so submitting only shows the
    // input_code toast.
    screen.findViewById(R.id.tv_findpass_getidentify_submit).performClick();
    assertEquals(text(R.string.input_code), ShadowToast.getTextOfLatestToast());
    ((EditText) screen.findViewById(R.id.et_findpass_pin)).setText(code);
    screen.findViewById(R.id.tv_findpass_getidentify_submit).performClick();
    waitFor(screen::isFinishing, "the phone bound");
    // A fresh password login must carry the newly bound phone with status 1.
    LoginResultInfo again = (LoginResultInfo) login("13900000034", "secret34").get("loginresult");
    assertEquals(phone, again.getMobile());
    assertEquals(1, again.getMobilestatus());

    // The find-password flow now sends its code to the newly bound phone, so code(phone) reads it.
    FindPassGetIdentifyActivity identify = launch(FindPassGetIdentifyActivity.class, null);
    identify.findViewById(R.id.btn_findpass_getidentify_submit).performClick();
    assertEquals(text(R.string.input_code), ShadowToast.getTextOfLatestToast());
    identify.findViewById(R.id.btn_get_pin).performClick();
    ((EditText) identify.findViewById(R.id.et_findpass_pin)).setText(code(phone));
    identify.findViewById(R.id.btn_findpass_getidentify_submit).performClick();
    FindPassEnterNewPasswordActivity enter = launch(FindPassEnterNewPasswordActivity.class, next(identify));
    enter.findViewById(R.id.btn_findpass_finish).performClick();
    assertEquals(text(R.string.input_pwd), ShadowToast.getTextOfLatestToast());
    ((EditText) enter.findViewById(R.id.et_new_pw)).setText("newpass34");
    ((EditText) enter.findViewById(R.id.et_confirm_pw)).setText("newpass34");
    enter.findViewById(R.id.btn_findpass_finish).performClick();
    assertEquals(HomeActivity.class.getName(), next(enter).getComponent().getClassName());
    // After the reset, the old password gets statuscode -1 and the new one gets 0.
    assertEquals(-1, login("13900000034", "secret34").get("statuscode"));
    assertEquals(0, login("13900000034", "newpass34").get("statuscode"));
  }

  @Test
  public void savedAccountsSwitchAnAddedOneJoinsThemAndARemovedOneCantLogIn() throws Exception {
    // Two accounts are set up; only the first is kept, because the account list below must switch
    // back to it.
    LoginResultInfo first = TestUsers.start("13900000036", "secret36");
    TestUsers.start("13900000037", "secret37");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeAccountActivity.class);
    ChangeAccountActivity change = launch(ChangeAccountActivity.class, intent.putExtra("showAddAccount", true));
    RecyclerView list = change.findViewById(R.id.change_account_recycler);
    pause();
    // savedIndex gives the first account's position in the saved list, and the holder at that
    // adapter position is tapped.
    list.findViewHolderForAdapterPosition(savedIndex(first.getUserId())).itemView.performClick();
    waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()), "the switch");
    assertEquals(first.getUserId(), me().getUserId());

    TestUsers.register("13900000038", "secret38", "tester"); // a phone that has an account, so the code login adds it
    AddAccountPhoneActivity add = launch(AddAccountPhoneActivity.class, null);
    View form = page(add, AddAccountVerFragment.class);
    form.findViewById(R.id.btn_reg_get_pin).performClick();
    assertEquals(text(R.string.register_get_pin_num_note), ShadowToast.getTextOfLatestToast());
    ((EditText) form.findViewById(R.id.et_phone_reg_num)).setText("13900000038");
    form.findViewById(R.id.btn_reg_get_pin).performClick();
    ((EditText) form.findViewById(R.id.et_reg_pin)).setText(code("13900000038"));
    form.findViewById(R.id.btn_phone_reg).performClick();
    int added = state().userByAccount("13900000038").getInt("uid");
    // Both must hold: the added account appears in the saved list and is the current login.
    waitFor(() -> savedIndex(added) >= 0 && me().getUserId() == added, "the added account saved and logged in");
    // The password saved for the added account is kept, to prove later that it no longer logs in.
    String password = AppPreferences.getAccountList(RuntimeEnvironment.getApplication()).get(savedIndex(added)).getPassword();

    RemoveAccountActivity remove = launch(RemoveAccountActivity.class, null);
    // Until the read state is ticked, asking for a code only shows the read prompt.
    remove.findViewById(R.id.tv_get_verify_code).performClick();
    assertEquals(text(R.string.remove_account_read_prompt), ShadowToast.getTextOfLatestToast());
    remove.findViewById(R.id.ll_read_state).performClick();
    remove.findViewById(R.id.tv_get_verify_code).performClick();
    ((EditText) remove.findViewById(R.id.et_verify_code)).setText(code("13900000038"));
    remove.findViewById(R.id.tv_remove_account).performClick();
    // The assets dialog appears only after a backend reply, so dialogView is polled until it finds
    // the continue button.
    waitFor(() -> dialogView(R.id.tv_continue) != null, "the assets dialog");
    dialogView(R.id.tv_continue).performClick();
    waitFor(remove::isFinishing, "the account removed");
    // A password login with the saved password is now refused with the message "account deleted".
    assertEquals("account deleted", login("13900000038", password).get("message"));
  }

  /**
   * A token login that the server refuses leaves the logged-in user's saved login as it was, also while the request
   * layer still holds that user's login from a password login (as the account switch sends it).
   */
  @Test
  public void aRefusedTokenLoginLeavesTheSavedLoginAsItWas() throws Exception {
    TestUsers.start("13900000241", "secret241");
    // A password login through ApiRequests, as the account switch sends it, leaves this user's
    // login in the request layer.
    LoginResultInfo first = (LoginResultInfo) login("13900000241", "secret241").get("loginresult");
    int uid = first.getUserId();
    int type = first.getLoginType();
    String token = first.getAccessToken();
    // A token login for another account, which the backend answers with -1.
    HashMap<Object, Object> refused = ApiRequests.getInstance().loginWithWeibo(8, "13900000242", "token242", 0, null,
        null, null, 0, RuntimeEnvironment.getApplication());
    assertEquals(-1, refused.get(ApiEndpoints.statusCodeKey));
    // The saved login's uid, login type and access token must all equal those from before the
    // refused call.
    LoginResultInfo saved = me();
    assertEquals(uid, saved.getUserId());
    assertEquals(type, saved.getLoginType());
    assertEquals(token, saved.getAccessToken());
  }

  @Test
  public void juvenileModeOpensTheHallOnTheNextStartUntilItsPasswordTurnsItOff() throws Exception {
    TestUsers.start("13900000039", "secret39");
    JuvenileChangeStateActivity on = launch(JuvenileChangeStateActivity.class, null);
    EditText input = on.findViewById(R.id.et_content);
    // The first entry sets the password and the second confirms it; 1234 followed by 4321 toasts
    // the mismatch.
    input.setText("1234");
    input.setText("4321");
    assertEquals(text(R.string.juvenile_password_not_match), ShadowToast.getTextOfLatestToast());
    input.setText("1234");
    input.setText("1234");
    assertEquals(JuvenileHallActivity.class.getName(), next(on).getComponent().getClassName());
    // A fresh start goes straight to the juvenile hall while the mode is on.
    assertEquals(JuvenileHallActivity.class.getName(), startApp().getComponent().getClassName());

    JuvenileChangePasswordActivity change = launch(JuvenileChangePasswordActivity.class, null);
    EditText password = change.findViewById(R.id.et_content);
    password.setText("9999");
    waitFor(() -> text(R.string.juvenile_password_error).equals(ShadowToast.getTextOfLatestToast()), "a wrong password");
    password.setText("1234");
    // settle lets the check of the right current password finish before the new one is entered
    // twice.
    settle();
    password.setText("5678");
    password.setText("5678");
    waitFor(change::isFinishing, "the password changed");

    JuvenileChangeStateActivity off = launch(JuvenileChangeStateActivity.class, null);
    input = off.findViewById(R.id.et_content);
    // Cleared so that the error toast left over from the change above can't satisfy the next wait.
    ShadowToast.reset();
    input.setText("1234");
    // 1234 was replaced by 5678, so it is now refused.
    waitFor(() -> text(R.string.juvenile_password_error).equals(ShadowToast.getTextOfLatestToast()), "the old password");
    input.setText("5678");
    // The new password turns the mode off, and both the next screen and a fresh start are the home
    // screen.
    assertEquals(HomeActivity.class.getName(), next(off).getComponent().getClassName());
    assertEquals(HomeActivity.class.getName(), startApp().getComponent().getClassName());
  }

  @Test
  public void settingsSwitchesReadBackWhatTheySetAndNotesAreKept() throws Exception {
    LoginResultInfo me = TestUsers.start("13900000031", "secret31");
    FragmentContainerActivity settings = settings();
    FragmentContainerActivity before = settings(); // the settings opened once more, before the switch below
    pause();
    // The hider switch asks for confirmation in a dialog; its right button accepts.
    switchOf(settings, R.id.set_hider).performClick();
    settle();
    dialogView(R.id.btn_custom_notice_dialog_right).performClick();
    pause();
    switchOf(settings, R.id.set_chat_limit).performClick();
    settle();
    pause();
    switchOf(before, R.id.set_chat_limit).performClick(); // asks for the same again
    settle();
    pause(); // the hider state loads only 400 ms after the last tap, too
    // A newly opened settings screen loads the switch states again, so it shows what the taps
    // above saved.
    FragmentContainerActivity again = settings();
    assertTrue("hidden in rooms", switchOf(again, R.id.set_hider).getState());
    assertTrue("only followed users' messages", switchOf(again, R.id.set_chat_limit).getState());
    pause();
    switchOf(again, R.id.set_chat_limit).performClick();
    settle();
    pause();
    // After chat limit is turned off on "again", yet another fresh screen must read false.
    assertFalse("everyone's messages", switchOf(settings(), R.id.set_chat_limit).getState());
    again.findViewById(R.id.setting_delete_image).performClick();
    waitFor(() -> "清除图片缓存成功".equals(ShadowToast.getTextOfLatestToast()), "the image cache cleared");
    // The cache clear must also close its progress dialog once the success toast shows.
    assertFalse("the progress dialog stays up", ShadowDialog.getLatestDialog().isShowing());

    Intent advice = new Intent(RuntimeEnvironment.getApplication(), AdviceActivity.class).putExtra("type", 1);
    AdviceActivity feedback = launch(AdviceActivity.class, advice);
    // An empty suggestion is refused with a toast before anything is sent.
    feedback.findViewById(R.id.btn_nav_right).performClick();
    assertEquals(text(R.string.input_your_suggest), ShadowToast.getTextOfLatestToast());
    ((EditText) feedback.findViewById(R.id.et_setting_advice)).setText("More rooms at night");
    feedback.findViewById(R.id.btn_nav_right).performClick();
    // kept() looks in the backend's "feedback" table for a row with this uid and exactly this
    // note.
    waitFor(() -> kept("feedback", me.getUserId(), "More rooms at night"), "the feedback kept");

    Intent leave = new Intent(RuntimeEnvironment.getApplication(), LeaveMessageActivity.class)
        .putExtra("aid", 1).putExtra("fuid", 20001).putExtra("buid", 20002).putExtra("bnickname", "Friend");
    LeaveMessageActivity message = launch(LeaveMessageActivity.class, leave);
    message.findViewById(R.id.btn_nav_right).performClick();
    assertEquals(text(R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
    ((EditText) message.findViewById(R.id.et_share_photo_content)).setText("See you there");
    // The earlier tap on the same button was within the last 400 ms, so without this gap the send
    // would be ignored.
    pause();
    message.findViewById(R.id.btn_nav_right).performClick();
    waitFor(() -> kept("act_replies", me.getUserId(), "See you there"), "the reply kept");
  }

  @Test
  public void theServiceCenterStartedWithoutATitleShowsItsPage() throws Exception {
    ServiceCenterActivity screen = launch(ServiceCenterActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class)
            .putExtra("url", "https://www.streamapp.example/help/service.html"));
    assertFalse(screen.isFinishing());
    // Without a title extra, the screen stays open and its navigation title is empty.
    assertEquals("", ((TextView) screen.findViewById(R.id.tv_nav_title)).getText().toString());
  }

  @Test
  public void afterLoginThePreloadDownloadsTheListedFilesIntoTheAppsStorage() throws Exception {
    // AppDirs keeps the first test's folder for the whole process, where JobsTest's run of the service may have put
    // the files already; without them, only this run's reply can bring them
    FileCache.clearDir(new File(AppDirs.resourceDir), false);
    TestUsers.start("13900000073", "secret43");
    Intent started;
    // Skips other services that the start launched until the DownloadService one; if the queue
    // runs dry first, the assert fails.
    do {
      started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      assertTrue("the start started no preload", started != null);
    } while (!started.getComponent().getClassName().equals(DownloadService.class.getName()));
    ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started).create();
    // Runs the download with flags 0 and start id 1, as the system would start it.
    service.startCommand(0, 1);
    // Each entry of the start reply's userResources has a "files" object whose first key is the
    // file name and whose value is the file's expected text.
    org.json.JSONArray listed = state().start.getJSONArray("userResources");
    try {
      for (int i = 0; i < listed.length(); i++) {
        JSONObject resource = listed.getJSONObject(i);
        String name = resource.getJSONObject("files").keys().next();
        String text = resource.getJSONObject("files").getString(name);
        // Each file is waited for separately, so a failure names the file that never arrived.
        waitFor(() -> downloaded(new File(AppDirs.resourceDir), name, text), name + " downloaded");
      }
    } finally {
      // The service is destroyed even when a wait fails.
      service.destroy();
    }
  }

  /** Whether a file of that name and text is under the folder. */
  private static boolean downloaded(File folder, String name, String text) {
    // A missing or unreadable folder lists null, which is treated as empty, so the result is
    // false.
    for (File file : folder.listFiles() == null ? new File[0] : folder.listFiles()) {
      try {
        // Descends into subfolders; a file matches only when both its name and its whole UTF-8
        // text equal the expected ones.
        if (file.isDirectory() ? downloaded(file, name, text) : file.getName().equals(name)
            && text.equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
          return true;
        }
      } catch (java.io.IOException e) {
        // A read error ends the whole search with false, without checking the remaining entries.
        return false;
      }
    }
    return false;
  }

  /**
   * Once the user allows installs from the app, the downloaded update's installer opens once. The case never moves the
   * main looper's clock: installApk leaves a cancel of its notification 1 s later, which would meet a null notification
   * manager, as no download was started here (no onStartCommand).
   */
  @Test
  public void anAllowedInstallOpensTheInstallerOnce() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class).create();
    shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    // An empty file at the update's apk path is enough for the install step to go ahead.
    UpdatePaths.prepareApkDir();
    UpdatePaths.apkFile.createNewFile();
    // The install message goes out on the default EventBus; the update service created above is
    // the one that receives it.
    EventBus.getDefault().post(new ApkInstallMessage(ApkInstallMessage.ApkInstallAction.INSTALL_APK));
    int installers = 0;
    // Drains every started activity and counts only ACTION_VIEW starts, so a second installer
    // start would make the count 2.
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      installers += Intent.ACTION_VIEW.equals(next.getAction()) ? 1 : 0;
    }
    assertEquals(1, installers);
    update.destroy();
  }


  private FragmentContainerActivity settings() throws Exception {
    // FragmentContainerActivity hosts whichever fragment its className extra names, here the
    // settings.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
        .putExtra("className", "com.alsania.fragment.SettingFragment");
    FragmentContainerActivity screen = launch(FragmentContainerActivity.class, intent);
    // Lets the switch states load before a caller reads or taps them.
    settle();
    return screen;
  }

  private static SlipButton switchOf(Activity screen, int row) {
    // Every settings row holds its SlipButton under the same id, so the row id selects the switch.
    return screen.findViewById(row).findViewById(R.id.slipbutton_telephone);
  }

  private <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
    // setup() takes the screen through create, start and resume until it is visible.
    ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
    launched.add(controller);
    settle();
    return controller.get();
  }

  /** The view of the pager's page that holds the form. */
  private static View page(FragmentActivity screen, Class<? extends Fragment> form) {
    // Returns the view of the first attached fragment of that class; a page that was never created
    // fails with the message below.
    for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
      if (form.isInstance(fragment)) {
        return fragment.getView();
      }
    }
    throw new AssertionError(form.getSimpleName() + " isn't on the screen");
  }

  /** Runs the app's start again, as after a login that saved the account; returns the screen that it opens. */
  private Intent startApp() throws Exception {
    return next(launch(LoadingActivity.class, null));
  }

  private static Intent next(Activity screen) throws Exception {
    // peek leaves the intent queued so the wait can poll it; get then removes it, so the next call
    // sees the next start.
    waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, screen.getClass().getSimpleName() + "'s next screen");
    return shadowOf(screen).getNextStartedActivity();
  }

  /** The code that the backend last issued for the phone, as its SMS would read. */
  private static String code(String phone) throws Exception {
    waitFor(() -> issued(phone) != null, "a code for " + phone);
    settle(); // the screen takes the reply too
    // The code field of the matching row, or an empty string when the row has none.
    return issued(phone).optString("code");
  }

  private static JSONObject issued(String phone) {
    // The first row in the table's order whose phone matches exactly, or null when there is none.
    return state().table("codes").stream().filter(row -> row.optString("phone").equals(phone)).findFirst().orElse(null);
  }

  private static boolean kept(String table, int uid, String note) {
    return state().table(table).stream().anyMatch(row -> row.optInt("uid") == uid && note.equals(row.optString("note")));
  }

  private static HashMap<Object, Object> login(String account, String password) {
    return ApiRequests.getInstance().loginWithAccount(account, password, RuntimeEnvironment.getApplication());
  }

  private static int savedIndex(int uid) {
    // The position in the saved account list, or -1 when the uid isn't saved.
    List<UserAccountInfo> saved = AppPreferences.getAccountList(RuntimeEnvironment.getApplication());
    for (int i = 0; i < saved.size(); i++) {
      if (saved.get(i).getUid() == uid) {
        return i;
      }
    }
    return -1;
  }

  private static LoginResultInfo me() {
    return AppPreferences.loadLoginInfo(RuntimeEnvironment.getApplication());
  }

  private static View dialogView(int id) {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      // Only dialogs still showing are searched; null when none has the view, which lets callers
      // poll for it.
      View view = dialog.isShowing() ? dialog.findViewById(id) : null;
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  private static BackendState state() {
    try {
      // Each call asks TestBackend.start() for the running backend; an IOException fails the test.
      return TestBackend.start().state();
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** A user's pause between taps: several controls ignore a tap within 400 ms of the last (Utils.isDoubleClick). */
  private static void pause() throws InterruptedException {
    Thread.sleep(400);
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  /** Lets the replies come back with the app's clock moving, until the backend has been quiet for a while. */
  private static void settle() throws Exception {
    int seen = -1;
    // Stops after four quiet rounds in a row or after 40 rounds. With no new calls, round 0
    // compares against -1 and leaves quiet at 0; rounds 1 to 4 count up to 4, so the earliest exit
    // is after five rounds, 500 ms of app time.
    for (int round = 0, quiet = 0; round < 40 && quiet < 4; round++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // idleFor moves only the main looper's clock; the real sleep gives worker threads and the
      // backend time to answer.
      Thread.sleep(20);
      int calls = TestBackend.start().requests().size();
      // A round is quiet only when the request count is unchanged and the backend reports itself
      // idle; any new call resets the count to 0.
      quiet = calls == seen && !TestBackend.start().busy() ? quiet + 1 : 0;
      seen = calls;
    }
  }

  private static void waitFor(BooleanSupplier done, String what) throws Exception {
    // Up to 300 rounds, that is 30 s of app time and about 6 s of real sleep, before failing.
    for (int i = 0; i < 300; i++) {
      if (done.getAsBoolean()) {
        return;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    List<String> seen = TestBackend.start().requests();
    // The failure lists up to the last eight backend calls; Math.max keeps the start at 0 when
    // there are fewer.
    throw new AssertionError("no " + what + "; the backend's last calls: " + seen.subList(Math.max(0, seen.size() - 8), seen.size()));
  }
}

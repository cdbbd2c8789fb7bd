/*
 * Robolectric tests that log accounts in, drive the profile, card, relation, photo, gift,
 * pretty-number and blacklist screens by clicks, and then check the result both on screen and
 * through ApiRequests calls. Each ApiRequests call acts for whichever account startAs logged in
 * last, so a test switches accounts by calling startAs between steps; the delete steps show this,
 * failing for the visitor and succeeding for the owner. Every screen opened through launch is
 * recorded in launched and settled, and close tears all of them down after each test. Money and
 * user fields are set directly on the backend state from TestBackend.start().state() before the
 * app reads them.
 */
package com.rendalio.ui;

import static com.rendalio.ui.TestScreens.redPicture;
import static com.rendalio.ui.TestScreens.shown;
import static com.rendalio.ui.TestScreens.showsRed;
import static com.rendalio.ui.TestScreens.shownWhole;
import static com.rendalio.ui.TestScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.alsania.adapter.GiftAdapter;
import com.alsania.domain.BlockUserInfo;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GetPrivilegeParser;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.EditActivity;
import com.alsania.ui.FragmentResumeHelper;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.ProfileValueActivity;
import com.alsania.ui.activity.UserLevelActivity;
import com.alsania.my.activity.PrettySignActivity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.ui.relation.RelationFansActivity;
import com.alsania.ui.relation.RelationGiftActivity;
import com.alsania.ui.takepicture.PictureAcitivityPreview;
import com.rendalio.ui.R;
import chat.ui.activity.SJChatActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile area's rules against the stand-in backend, through the app's own calls and screens, with two accounts:
 * a profile edit that the card (with the uploaded avatar as its background) and the next login show, following from the
 * card as both users' lists read it back, photos that another user praises and comments on, and the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileRulesTest {
  /**
   * Relative to the working directory; its bytes are both uploaded as a photo and compared with
   * what the photo URL serves.
   */
  private static final String PICTURE = "src/main/res/drawable/actionbar_bottom.png";
  /**
   * Filled by launch and by tests that build controllers themselves, so that close can take those
   * screens down; controllers destroyed inside a test are kept out of it.
   */
  private final List<ActivityController<?>> launched = new ArrayList<>();

  /**
   * Takes every recorded controller through pause, stop and destroy in launch order, then runs
   * TestUsers.forgetProcessState before the next test.
   */
  @After
  public void close() throws ReflectiveOperationException {
    for (ActivityController<?> controller : launched) {
      controller.pause().stop().destroy();
    }
    TestUsers.forgetProcessState();
  }

  private static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /**
   * setup takes the activity through create, start and resume to visible; the controller is
   * recorded before settling so that close still reaches it if settling throws.
   */
  private <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    launched.add(controller);
    settle();
    return controller.get();
  }

  /** Logs the account in through the app's start, once the screens that the last user opened are let go. */
  private static com.alsania.domain.LoginResultInfo startAs(String account) throws Exception {
    // getNextStartedActivity removes one pending start per call and returns null once none are
    // left, so the empty loop drains them; later started() and getNextStartedActivity checks then
    // see only starts made after this login.
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
      // an earlier screen's start that nothing launches here
    }
    // Every account signs in with the same password, "secret".
    return TestUsers.start(account, "secret");
  }

  /**
   * The card is keyed by the "id" extra; the logged-in account decides whether it is the owner's
   * card or another user's card.
   */
  private CardActivity card(int uid) throws InterruptedException {
    return launch(CardActivity.class, new Intent(context(), CardActivity.class).putExtra("id", uid));
  }

  /** Lets the screen's requests come back with the app's clock moving. */
  private static void settle() throws InterruptedException {
    // 20 rounds advance the main looper clock by 200 ms each, 4 s in all, while the 30 ms real
    // sleeps (600 ms in all) give background request threads time to post their replies.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(30);
    }
  }

  private static String text(Activity activity, int id) {
    // Throws ClassCastException if the view with that id is not a TextView.
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @SuppressWarnings("unchecked")
  private static List<Integer> uids(HashMap<Object, Object> reply, String key) {
    List<Integer> uids = new ArrayList<>();
    // A missing key yields an empty list rather than a NullPointerException.
    for (Object item : reply.get(key) == null ? List.of() : (List<Object>) reply.get(key)) {
      // Any item that is not a FriendInfo is cast to BlockUserInfo, so a list holding another type
      // throws ClassCastException.
      uids.add(item instanceof FriendInfo ? ((FriendInfo) item).getUid() : ((BlockUserInfo) item).getUid());
    }
    return uids;
  }

  /** The colour in the middle of a plain placeholder picture. */
  private static int colour(android.graphics.drawable.Drawable picture) {
    // The drawable must be a BitmapDrawable; for a 100 by 40 bitmap the pixel read is (50, 20).
    android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) picture).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  @SuppressWarnings("unchecked")
  private static List<PhotoInfo> album(int uid) {
    // The reply's "album" entry is cast to the photo list; a missing entry returns null.
    return (List<PhotoInfo>) ApiRequests.getInstance().getUserAlbumWithUid(uid, 0, 0, 0, 20, context()).get("album");
  }

  @Test
  public void profileEditAndAvatarShowOnTheOwnersCardOthersSeeAndTheNextLogin() throws Exception {
    // the profile screen refuses edits under 12 years of age, which the birthday given at registration tells
    int owner = startAs("13900000021").getUserId();
    ProfileActivity profile = launch(ProfileActivity.class,
        new Intent(context(), ProfileActivity.class).putExtra("id", owner));
    // The nickname that registration gave the account is shown before any edit.
    assertEquals("tester", text(profile, R.id.tv_profile_item_nickname));
    profile.findViewById(R.id.rl_profile_item_nickname).performClick();
    Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
    EditActivity edit = launch(EditActivity.class, editIntent);
    ((EditText) edit.findViewById(R.id.et_edit_contxt)).setText("");
    edit.findViewById(R.id.btn_nav_right).performClick();
    assertEquals(edit.getString(R.string.str_nick_name_description1), ShadowToast.getTextOfLatestToast());
    assertFalse(edit.isFinishing());
    ((EditText) edit.findViewById(R.id.et_edit_contxt)).setText("Ann Lee");
    edit.findViewById(R.id.btn_nav_right).performClick();
    // Hands the edit screen's result intent to the profile as its activity result, the way the
    // framework would when the edit screen finishes.
    shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    settle();
    assertEquals("Ann Lee", text(profile, R.id.tv_profile_item_nickname));
    profile.findViewById(R.id.ll_profile_item_shuoshuo).performClick();
    editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
    edit = launch(EditActivity.class, editIntent);
    ((EditText) edit.findViewById(R.id.et_edit_contxt)).setText("Sings at night");
    edit.findViewById(R.id.btn_nav_right).performClick();
    shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    settle();
    assertEquals("Sings at night", text(profile, R.id.tv_profile_item_shuoshuo));
    // Uploads the avatar straight through the API rather than through a picker screen.
    ApiRequests.getInstance().updateProfileWithUser(ApiEndpoints.avatarUploadPath, redPicture().getPath(), context());

    // A second account reads the owner's card, so the changes are checked from outside the owner's
    // session.
    startAs("13900000022");
    CardActivity card = card(owner);
    assertEquals("Ann Lee", text(card, R.id.tv_card_other_name));
    assertEquals("Sings at night", text(card, R.id.tv_card_other_shuoshuo));
    // The avatar upload is expected to become the background image of the card.
    assertTrue("the card's background shows the avatar", showsRed(card.getWindow().getDecorView(), R.id.iv_bg_image));
    // Logging in again returns the saved profile in the login result.
    com.alsania.domain.LoginResultInfo login = startAs("13900000021");
    assertEquals("Ann Lee", login.getUserName());
    assertEquals("Sings at night", login.getIntro());
  }

  @Test
  public void aMorningProfileValueShowsItsMorningHour() throws Exception {
    ProfileValueActivity screen = launch(ProfileValueActivity.class,
        new Intent(context(), ProfileValueActivity.class).putExtra("id", 1));
    // Calendar.set leaves the milliseconds at the current ones, which does not affect the minute
    // shown.
    Calendar nine = Calendar.getInstance();
    nine.set(2024, Calendar.MARCH, 4, 9, 5, 0);
    ProfileValueInfo value = new ProfileValueInfo();
    value.setDateline(nine.getTime());
    HashMap<String, Object> reply = new HashMap<>();
    reply.put(ApiEndpoints.statusCodeKey, ApiEndpoints.successCode);
    reply.put(ApiEndpoints.messageKey, "");
    // The reply is handed to refresh directly, so the screen formats this date with no network
    // round trip.
    reply.put("profilevalue", value);
    screen.refresh(10014, reply);
    settle();
    String time = ((TextView) screen.findViewById(R.id.tv_value_first_time)).getText().toString();
    // The expected ending, a space followed by 9:05, requires an hour written without a leading
    // zero.
    assertTrue("the time shows " + time, time.endsWith(" 9:05"));
  }

  @SuppressWarnings("unchecked")
  @Test
  public void followFromTheCardListsBothSidesAndUnfollowUndoesIt() throws Exception {
    int followed = startAs("13900000023").getUserId();
    // Both accounts are registered first; the follower stays logged in for the card below.
    int follower = startAs("13900000024").getUserId();
    CardActivity card = card(followed);
    // The follow label and fan count before following; after the click the label changes and a
    // fresh card shows one fan.
    assertEquals("关注", text(card, R.id.tv_other_follow));
    assertEquals("0", text(card, R.id.tv_card_other_fans_num));
    card.findViewById(R.id.btn_other_follow).performClick();
    settle();
    assertEquals("已关注", text(card, R.id.tv_other_follow));
    assertEquals("1", text(card(followed), R.id.tv_card_other_fans_num));

    ApiRequests api = ApiRequests.getInstance();
    // As these asserts read the lists, type 1 lists who follows the uid and type 2 lists whom the
    // uid follows.
    assertEquals(List.of(follower), uids(api.getFriendsByUid(followed, 1, 0, 20, context()), "friends"));
    HashMap<Object, Object> follows = api.getFriendsByUid(follower, 2, 0, 20, context());
    assertEquals(List.of(followed), uids(follows, "friends"));
    assertEquals(2, ((List<FriendInfo>) follows.get("friends")).get(0).getRelation());

    // the followed user's own fans list tells the follower's age from the birthday given at registration, and its
    // follow button, in word and colour, names no relation that they don't have
    startAs("13900000023");
    RelationFansActivity fans = launch(RelationFansActivity.class,
        new Intent(context(), RelationFansActivity.class).putExtra("id", followed));
    // Whole years only, so the expected age string goes up on the birthday itself and is worked
    // out from today.
    int age = Period.between(LocalDate.of(1990, 6, 15), LocalDate.now()).getYears();
    List<String> shown = texts(fans.getWindow().getDecorView(), new ArrayList<>());
    assertTrue(shown.toString(), shown.contains(age + "♂"));
    Button follow = fans.findViewById(R.id.iv_both_follow);
    assertTrue(shown(follow));
    assertEquals("关注", follow.getText().toString());
    // The button's middle pixel must match the no-focus drawable and differ from the
    // friend-relation drawable, so its colour cannot show a relation the two users lack.
    assertEquals(colour(context().getDrawable(R.drawable.usercard_no_focus_on)), colour(follow.getBackground()));
    assertNotEquals(colour(context().getDrawable(R.drawable.friend_relation_image)), colour(follow.getBackground()));

    // following back makes them friends both ways
    assertEquals("回关", text(card(follower), R.id.tv_other_follow));
    api.updateFriendship(follower, 1, context());
    assertEquals("互粉", text(card(follower), R.id.tv_other_follow));

    startAs("13900000024");
    card = card(followed);
    // On a card already being followed, the button opens a popup rather than unfollowing;
    // cancelling from that popup does the unfollow.
    card.findViewById(R.id.btn_other_follow).performClick();
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .findViewById(R.id.tv_cancel_focus_on).performClick();
    settle();
    // The followed user still follows this account, so the label falls back to the follow-back
    // text and both lists end up empty.
    assertEquals("回关", text(card, R.id.tv_other_follow));
    assertEquals(List.of(), uids(api.getFriendsByUid(follower, 2, 0, 20, context()), "friends"));
    assertEquals(List.of(), uids(api.getFriendsByUid(followed, 1, 0, 20, context()), "friends"));
  }

  @Test
  public void otherUsersCardOpensTheChatFromItsChatAndGiftButtonsAndTheChatShowsItsBlockButton() throws Exception {
    startAs("13900000029");
    CardActivity card = card(20001);
    Intent chat = null;
    for (int button : new int[] {R.id.btn_other_chat, R.id.btn_other_send}) {
      // getGlobalVisibleRect returns true only if part of the button is on screen, so a hidden
      // button fails here before the click.
      assertTrue(card.findViewById(button).getGlobalVisibleRect(new Rect()));
      card.findViewById(button).performClick();
      // Each of the two buttons must start the chat with the card's uid as "fuid"; the intent from
      // the last button is the one launched below.
      chat = shadowOf(card).getNextStartedActivity();
      assertEquals(SJChatActivity.class.getName(), chat.getComponent().getClassName());
      assertEquals(20001, chat.getIntExtra("fuid", 0));
    }
    assertTrue(launch(SJChatActivity.class, chat).findViewById(R.id.iv_chat_block).getGlobalVisibleRect(new Rect()));
  }

  @Test
  public void aGiftEarnsAMedalHeldForItsDaysAndTheOwnCardOpensTheLevels() throws Exception {
    int me = startAs("13900000030").getUserId();
    // The money is set on the backend before the gift so that the gift can be paid for;
    // enterShowRoom comes before sendGift.
    TestBackend.start().state().user(me).put("money", 10);
    ApiRequests api = ApiRequests.getInstance();
    api.enterShowRoom(20001, 0, 0, 0, "", context());
    assertEquals(0, api.sendGift(1, 20001, 20001, 1, 1, 0, null).get("statuscode"));
    MedalMoreActivitys medals = launch(MedalMoreActivitys.class,
        new Intent(context(), MedalMoreActivitys.class).putExtra("id", me));
    List<String> shown = texts(medals.getWindow().getDecorView(), new ArrayList<>());
    // The medal list must offer the wear action and show 30, and must not show the expired text.
    assertTrue(shown.toString(), shown.contains(medals.getString(R.string.medal_adorn)) && shown.contains("30"));
    assertFalse(shown.toString(), shown.contains(medals.getString(R.string.medal_have_expired)));

    CardActivity card = card(me);
    card.findViewById(R.id.ll_card_own_level).performClick();
    Intent level = shadowOf(card).getNextStartedActivity();
    assertEquals(UserLevelActivity.class.getName(), level.getComponent().getClassName());
    // The level screen must stay open after launch.
    assertFalse(launch(UserLevelActivity.class, level).isFinishing()); // its star tab reads the level's picture
  }

  @Test
  public void theGiftTabPickedWhileTheRankingLoadsKeepsBothTabsRows() throws Exception {
    int me = startAs("13900006601").getUserId();
    TestBackend.start().state().user(me).put("money", 10);
    ApiRequests api = ApiRequests.getInstance();
    api.enterShowRoom(20001, 0, 0, 0, "", context());
    assertEquals(0, api.sendGift(1, 20001, 20001, 1, 1, 0, null).get("statuscode"));

    // Only create runs here, so clicking the gift tab below happens while the ranking request made
    // at creation is still out.
    ActivityController<RelationGiftActivity> controller = Robolectric.buildActivity(RelationGiftActivity.class,
        new Intent(context(), RelationGiftActivity.class).putExtra("id", 20001)).create();
    launched.add(controller);
    RelationGiftActivity screen = controller.get();
    ViewGroup tabs = screen.findViewById(R.id.cs_relation_gift_tab_segment);
    tabs.getChildAt(1).performClick(); // the ranking's request is still out
    controller.start().resume().visible();
    ListView list = screen.findViewById(R.id.lv_relation_gift_rank);
    // TestScreens.settle polls the condition for up to 5000 ms; more than one row has to appear
    // after the tab switch.
    assertTrue("the gift tab lists no gift", TestScreens.settle(() -> list.getAdapter().getCount() > 1, 5000));

    tabs.getChildAt(0).performClick();
    // Switching back has to bring the ranking rows back as well.
    assertTrue("the ranking lists no sender", TestScreens.settle(() -> list.getAdapter().getCount() > 1, 5000));
  }

  @Test
  public void sevenGiftsFillTwoRowsAndARowAfterAShortOneShowsAllFour() {
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    ArrayList<GiftInfo> gifts = new ArrayList<>();
    // Seven gifts at four per row give ceil(7 / 4) = 2 rows, which the count checks.
    for (int i = 0; i < 7; i++) {
      GiftInfo gift = new GiftInfo();
      gift.setConsumerNum(i + 1);
      gifts.add(gift);
    }
    GiftAdapter adapter = new GiftAdapter(screen, gifts);
    assertEquals(2, adapter.getCount());
    FrameLayout list = new FrameLayout(screen);
    View row = adapter.getView(1, null, list); // gifts 5 to 7, the fourth slot empty
    assertEquals(View.GONE, row.findViewById(R.id.rank_itme_layout4).getVisibility());
    // Passing the row view that showed the short row as the convertView checks that a recycled
    // view makes the fourth slot visible again.
    row = adapter.getView(0, row, list); // the same row view, scrolled back to gifts 1 to 4
    assertEquals(View.VISIBLE, row.findViewById(R.id.rank_itme_layout4).getVisibility());
  }

  @Test
  public void privilegesOfAUserWithoutAnchorInfoStillListTheirVehicles() throws Exception {
    // The data object holds money, exp_info and vehicle_props and nothing else, so the parser has
    // to get through a reply that lacks the remaining fields.
    JSONObject data = new JSONObject().put("money", "5").put("exp_info", new JSONObject().put("grade", 2))
        .put("vehicle_props", new org.json.JSONArray().put(new JSONObject().put("name", "Red Car")));
    String reply = new JSONObject().put("status", new JSONObject().put("statuscode", 0).put("message", ""))
        .put("data", data).toString();
    HashMap<Object, Object> privileges = GetPrivilegeParser.parseToMap(reply);
    assertEquals(0, privileges.get(ApiEndpoints.statusCodeKey));
    assertEquals(1, ((List<?>) privileges.get("vehiclePropsBean")).size());
    // exp_info comes back as JSON text rather than as an object.
    assertTrue(((String) privileges.get("exp_info")).contains("\"grade\":2"));
  }

  @Test
  public void aHeldPrettyNumberRenewsFromTheConfirmButtonForItsRenewalPrice() throws Exception {
    int anchor = TestUsers.start("anchor1", "anchor1").getUserId(); // holds 88888 in the starting data
    JSONObject user = TestBackend.start().state().user(anchor);
    // 40000 is added on top of the current balance so that the renewal can be paid for and its
    // exact cost measured afterwards.
    long money = user.optLong("money") + 40000;
    user.put("money", money);
    PrettySignActivity pretty = launch(PrettySignActivity.class,
        new Intent(context(), PrettySignActivity.class).putExtra("current_user_id", anchor));
    // the one number held shows in the first cell of its row, under the whole title, and the empty cell shows no buttons
    assertTrue(shownWhole(pretty.findViewById(R.id.tv_nav_title)));
    assertEquals("我的靓号", text(pretty, R.id.tv_nav_title));
    // shown comes from TestScreens; for the empty second cell, a button counts as shown only if it
    // is visible and taller than zero.
    assertTrue(shown(pretty.findViewById(R.id.user_card_motoring_cancleuser1)));
    for (int button : new int[] {R.id.user_card_motoring_use2, R.id.user_card_motoring_cancleuser2}) {
      assertFalse(pretty.findViewById(button).isShown() && pretty.findViewById(button).getHeight() > 0);
    }
    // Strips every non-digit from the validity text, so a text like "30 days" reads as 30.
    int days = Integer.parseInt(text(pretty, R.id.rv_card_motoring_effective1).replaceAll("\\D", ""));
    pretty.findViewById(R.id.user_card_motoring_cancleuser1).performClick();
    settle(); // a second tap within 400 ms counts as a double tap
    // Confirming the dialog renews the number; the balance must drop by exactly 40000 and the
    // validity must grow by 365 days.
    ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals(money - 40000, user.optLong("money"));
    assertEquals(days + 365, Integer.parseInt(text(pretty, R.id.rv_card_motoring_effective1).replaceAll("\\D", "")));
  }

  @SuppressWarnings("unchecked")
  @Test
  public void albumPhotoIsPraisedAndCommentedByAnotherAndDeletedOnlyByItsOwner() throws Exception {
    int owner = startAs("13900000025").getUserId();
    ApiRequests api = ApiRequests.getInstance();
    // Uploads with the note "Sunset" and the tag "travel", which the album returns as the note
    // "#travel#Sunset".
    HashMap<Object, Object> uploaded = api.uploadPhoto("Sunset", PICTURE, 0, -1, "travel", null, 0, context());
    assertEquals(0, uploaded.get(ApiEndpoints.statusCodeKey));
    int pid = ((PhotoInfo) uploaded.get("photo")).getPid();
    List<PhotoInfo> photos = album(owner);
    assertEquals(1, photos.size());
    assertEquals("#travel#Sunset", photos.get(0).getNote());
    // The photo's URL must serve exactly the uploaded file's bytes.
    try (InputStream served = new URL(photos.get(0).getUrl()).openStream()) {
      assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(PICTURE).toPath()), served.readAllBytes()));
    }

    int visitor = startAs("13900000026").getUserId();
    assertEquals(0, api.interactWithObject(pid, "praisephoto", null, 0, 0, 0, context()).get(ApiEndpoints.statusCodeKey));
    Intent write = new Intent(context(), AddPhotoCommentActivity.class).putExtra("pid", pid).putExtra("type", 1)
        .putExtra("fuid", owner);
    AddPhotoCommentActivity comment = launch(AddPhotoCommentActivity.class, write);
    // Sending an empty comment must raise the cannot-be-empty toast.
    comment.findViewById(R.id.btn_nav_right).performClick();
    assertEquals(comment.getString(R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
    settle(); // a second tap within 400 ms counts as a double tap
    ((EditText) comment.findViewById(R.id.et_share_photo_content)).setText("Great shot");
    comment.findViewById(R.id.btn_nav_right).performClick();
    settle();
    PhotoCommentsActivity comments = launch(PhotoCommentsActivity.class,
        new Intent(context(), PhotoCommentsActivity.class).putExtra("pid", pid).putExtra("type", 1).putExtra("fuid", owner));
    List<String> shown = texts(comments.getWindow().getDecorView(), new ArrayList<>());
    assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains("Great shot")));

    PhotoInfo seen = album(owner).get(0);
    assertEquals(1, seen.getPraiseNum());
    assertEquals(1, seen.getCommentNum());
    // The praise count, the comment count and the action id are read back from the owner's album
    // as another account sees it.
    assertEquals(1, seen.getActionid());
    assertEquals(List.of(visitor), uids(api.getMemberList(owner, "profilepraisephoto", 0, 20, context()), "friends"));
    // The visitor's delete must be refused with a non-zero status; only the owner's delete below
    // succeeds and empties the album.
    assertNotEquals(0, api.interactWithObject(pid, "deleteimage", null, 0, 0, 0, context()).get(ApiEndpoints.statusCodeKey));

    startAs("13900000025");
    assertEquals(0, api.interactWithObject(pid, "deleteimage", null, 0, 0, 0, context()).get(ApiEndpoints.statusCodeKey));
    assertEquals(List.of(), album(owner));
  }

  @Test
  public void theOwnerStillDeletesAPhotoAfterADownloadTappedBeforeItsPictureCameFails() throws Exception {
    int owner = startAs("13900006503").getUserId();
    PhotoScrollActivity photos = ownPhotoScreen(owner, "Dusk");
    // The download is tapped before settling, so no big picture has loaded yet and the download
    // has to fail with its toast.
    photos.findViewById(R.id.fl_down).performClick(); // before the big picture has come
    settle();
    assertEquals(photos.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    // The delete dialog's right-hand button confirms; afterwards the album must be empty.
    photos.findViewById(R.id.fl_photoscroll_delete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
    settle();
    assertEquals(List.of(), album(owner));
  }

  @Test
  public void theOwnerStillDeletesAPhotoAfterConfirmingADeleteWhileADownloadWasBeingSaved() throws Exception {
    int owner = startAs("13900006701").getUserId();
    PhotoScrollActivity photos = ownPhotoScreen(owner, "Dawn");
    photos.findViewById(R.id.fl_down).performClick();
    // Tapped with no settle after the download tap, so the confirmation comes while that download
    // is still running.
    photos.findViewById(R.id.fl_photoscroll_delete).performClick(); // while the download is still being saved
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
    settle();
    assertEquals(photos.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    // The delete confirmed during the download leaves the photo in place; a second delete
    // afterwards must remove it.
    assertEquals(1, album(owner).size());
    photos.findViewById(R.id.fl_photoscroll_delete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
    settle();
    assertEquals(List.of(), album(owner));
  }

  /** The owner's own photo screen on the one photo that the owner uploads with this note, storage allowed for downloads. */
  private PhotoScrollActivity ownPhotoScreen(int owner, String note) throws Exception {
    // One upload, so the album that feeds the screen holds one photo, opened at index 0.
    assertEquals(0, ApiRequests.getInstance().uploadPhoto(note, PICTURE, 0, -1, "travel", null, 0, context())
        .get(ApiEndpoints.statusCodeKey));
    // The photo list is handed over before the activity is built; the storage permission is
    // granted so that a failed download comes from the missing picture and not from the
    // permission.
    FragmentResumeHelper.setPhotoList(album(owner));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Intent open = new Intent(context(), PhotoScrollActivity.class).putExtra("index", 0).putExtra("phototype", 1)
        .putExtra("fuid", owner);
    // The screen is not settled here; each test settles after its own first taps.
    ActivityController<PhotoScrollActivity> controller = Robolectric.buildActivity(PhotoScrollActivity.class, open).setup();
    launched.add(controller);
    return controller.get();
  }

  /** The next screen of the given class that the app has been asked to start, as Android starts it. */
  private static Intent started(Class<? extends Activity> type) {
    Intent next;
    // Skips starts of other classes and returns null if none of the given class is pending; the
    // skipped intents are gone afterwards.
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
        && !next.getComponent().getClassName().equals(type.getName())) {
      // an earlier start, such as one for a result, which is listed here as well
    }
    return next;
  }

  /**
   * The photo grid of a card that has come up. A tap opens a photo only once the card has told the grid its user, which
   * the grid misses when the card's first reply comes before the grid is made, and hears again each time the card comes
   * back to the front, as here.
   */
  private static ViewGroup photoGrid(ActivityController<CardActivity> card, int photos) throws InterruptedException {
    // A pause followed by resume brings the card back to the front once more.
    card.pause().resume();
    settle();
    ViewGroup grid = card.get().findViewById(R.id.other_photo_recycler);
    // Waits up to 5000 ms until the grid holds exactly the expected number of photos, failing
    // otherwise.
    assertTrue(TestScreens.settle(() -> grid.getChildCount() == photos, 5000));
    return grid;
  }

  /** A photo's comments lead to the commenter's card and photos: back on the first photo, praise praises it. */
  @Test
  public void backFromAnotherUsersPhotosThePhotoOnScreenIsTheOnePraised() throws Exception {
    ApiRequests api = ApiRequests.getInstance();
    int owner = startAs("13900006702").getUserId();
    // The owner uploads two photos and the commenter two more, so both cards have two-photo grids.
    for (String note : new String[] {"Dawn", "Noon"}) {
      assertEquals(0, api.uploadPhoto(note, PICTURE, 0, -1, "travel", null, 0, context()).get(ApiEndpoints.statusCodeKey));
    }
    int commenter = startAs("13900006703").getUserId();
    for (String note : new String[] {"Dusk", "Night"}) {
      assertEquals(0, api.uploadPhoto(note, PICTURE, 0, -1, "travel", null, 0, context()).get(ApiEndpoints.statusCodeKey));
    }
    // The commenter's comment goes on the owner's first album photo; that photo's pid is the only
    // one expected to gain a praise.
    int seen = album(owner).get(0).getPid();
    assertEquals(0, api.replyPhotoComment(0, seen, owner, commenter, "tester", 0, null, "Nice", context())
        .get(ApiEndpoints.statusCodeKey));

    // A third account browses, so the praise at the end is that account's.
    startAs("13900006704");
    ActivityController<CardActivity> card =
        Robolectric.buildActivity(CardActivity.class, new Intent(context(), CardActivity.class).putExtra("id", owner)).setup();
    launched.add(card);
    photoGrid(card, 2).getChildAt(0).performClick();
    ActivityController<PhotoScrollActivity> first =
        Robolectric.buildActivity(PhotoScrollActivity.class, started(PhotoScrollActivity.class)).setup();
    launched.add(first);
    settle();
    first.get().findViewById(R.id.fl_photoscroll_comment).performClick();
    // Pausing and stopping the first photo screen stands for the comments screen covering it.
    first.pause().stop();
    ActivityController<PhotoCommentsActivity> comments =
        Robolectric.buildActivity(PhotoCommentsActivity.class, started(PhotoCommentsActivity.class)).setup();
    settle();
    comments.get().findViewById(R.id.iv_photo_comment_cell_avatar).performClick();
    Intent commentersCard = started(CardActivity.class);
    // Tapping the commenter's avatar must open that commenter's card.
    assertEquals(commenter, commentersCard.getIntExtra("id", 0));
    ActivityController<CardActivity> other = Robolectric.buildActivity(CardActivity.class, commentersCard).setup();
    photoGrid(other, 2).getChildAt(1).performClick();
    ActivityController<PhotoScrollActivity> second =
        Robolectric.buildActivity(PhotoScrollActivity.class, started(PhotoScrollActivity.class)).setup();
    settle();
    // The second photo of the commenter's grid must open as photo 2 of 2.
    assertEquals("2/2", text(second.get(), R.id.tv_nav_title));
    // Going back destroys the three screens on top, then restarts and resumes the first photo
    // screen; these three were never recorded in launched, so close does not destroy them again.
    for (ActivityController<?> back : List.of(second, other, comments)) {
      back.pause().stop().destroy();
    }
    first.restart().resume();
    settle();
    first.get().findViewById(R.id.fl_photoscroll_praise).performClick();
    settle();
    for (PhotoInfo photo : album(owner)) {
      // The praise has to land on the photo that was on screen, and on neither of the owner's
      // other photos.
      assertEquals("praises of photo " + photo.getNote(), photo.getPid() == seen ? 1 : 0, photo.getPraiseNum());
    }
  }

  @Test
  public void backOnThePicturePreviewAsksAndKeepsTheScreen() throws Exception {
    Intent intent = new Intent(context(), PictureAcitivityPreview.class).putExtra("picPath", PICTURE);
    PictureAcitivityPreview preview = launch(PictureAcitivityPreview.class, intent);
    // A full back press, key down then key up, is dispatched to the preview.
    preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue("the retake question shows", ShadowDialog.getLatestDialog().isShowing());
    assertFalse("the screen stays", preview.isFinishing());
  }

  @Test
  public void blacklistShowsTheBlockedUserUntilItIsCleared() throws Exception {
    int blocked = startAs("13900000028").getUserId();
    startAs("13900000027");
    ApiRequests api = ApiRequests.getInstance();
    // Blocking is done through the API by the second account; the blocked account's uid must then
    // be the only one listed.
    assertEquals(true, api.setBlockState(blocked, 1, context()).get("success"));
    assertEquals(List.of(blocked), uids(api.getBlockedUsers(0, 20, context()), "blockusers"));

    BlacklistActivity blacklist = launch(BlacklistActivity.class, new Intent(context(), BlacklistActivity.class));
    List<String> shown = texts(blacklist.getWindow().getDecorView(), new ArrayList<>());
    // The blocked account's registration name must appear on the blacklist screen.
    assertTrue(shown.toString(), shown.contains("tester"));
    // The right-hand nav button clears the list once the dialog is confirmed, after which the API
    // lists no blocked users.
    blacklist.findViewById(R.id.btn_nav_right).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
    settle();
    assertEquals(List.of(), uids(api.getBlockedUsers(0, 20, context()), "blockusers"));
  }
}

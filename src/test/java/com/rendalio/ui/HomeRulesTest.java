/*
 * Exercises the home area's screens and API calls end to end in Robolectric, logging test users in
 * through TestUsers and reading or changing the backend's shared state through TestBackend. Each
 * test logs in, may prime data with ApiRequests calls, and then opens screens with launch. launch
 * records each controller and runs settle, so that replies and timers land before the asserts.
 * Helpers turn screens into checks: geometry checks place names and buttons beside avatars,
 * wordsOver finds text drawn on top, and rank and lead read board values. After each test, close
 * destroys every launched screen and then clears the process-wide login state.
 */
package com.rendalio.ui;

import static com.rendalio.ui.TestScreens.redPicture;
import static com.rendalio.ui.TestScreens.showsRed;
import static com.rendalio.ui.TestScreens.texts;
import static com.rendalio.ui.TestScreens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import android.widget.TextView;
import com.alsania.adapter.FriendSearchAdapter2;
import com.alsania.domain.DancerPartner;
import com.alsania.fragment.MyFollowFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.backend.StandInBackend;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HistoryRecordActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.SearchUserActivity;
import com.alsania.ui.activity.MyFansActivity;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.activity.MyFollowActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.rendalio.ui.R;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The home area's rules against the stand-in backend, through the app's own calls and screens: the hall's themes and
 * their paging, its reload on return and its cards that open their rooms, the follow tab's pins and live reminders, the
 * mine tab's user, rows, counts and avatar (which shows beside its name in the follows and fans of another), rank
 * boards from the gifts sent in a room (the champion's avatar on the rank tab), the view history, the user search (a
 * user beside their avatar, an anchor's age), dance partners, nearby users, the friends' feed and the juvenile hall's
 * tag.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeRulesTest {
  /**
   * Every test user logs in with this same password, so only the phone number picks the account.
   */
  private static final String PASSWORD = "secret";
  /**
   * Controllers of every screen this test launched, in launch order. leave destroys and empties
   * them, and the reload test reaches its list screen as entry 0.
   */
  private final List<ActivityController<?>> launched = new ArrayList<>();

  @After
  public void close() throws ReflectiveOperationException {
    // The screens go down first, so their pause, stop and destroy callbacks run before
    // TestUsers.forgetProcessState resets the logged-in state.
    leave();
    TestUsers.forgetProcessState();
  }

  /** Closes the screens that the user has left, as Android does. */
  private void leave() {
    for (ActivityController<?> controller : launched) {
      // Steps each screen through the rest of its lifecycle in the order Android uses when a user
      // leaves it.
      controller.pause().stop().destroy();
    }
    // Tests call leave midway, before logging in as someone else, so emptying the list keeps the
    // @After hook from destroying the same controllers twice.
    launched.clear();
  }

  private Context context() {
    // Screens share this application context, and ApiRequests calls take it as their context
    // argument.
    return RuntimeEnvironment.getApplication();
  }

  private <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
    // setup drives the new screen through create, start and resume, so its views exist and its
    // first requests are out by the time settle runs.
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    launched.add(controller);
    settle();
    return controller.get();
  }

  /** Lets the screen's requests come back with the app's clock moving. */
  private static void settle() throws InterruptedException {
    // Twenty rounds move the main looper's clock 4 seconds in all (20 × 200 ms) while sleeping 600
    // ms of real time. Replies from background threads can then post to the looper, and delayed UI
    // work within that span runs.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(30);
    }
  }

  private static List<Integer> roomIds(List<AttentionRoomInfo> rooms) {
    // Keeps the rooms' order, so lists compare by position as well as by content.
    List<Integer> ids = new ArrayList<>();
    for (AttentionRoomInfo room : rooms) {
      ids.add(room.roomid);
    }
    return ids;
  }

  /**
   * A user row shows the red avatar, and the name and the follow (or chat) button on the screen beside it, with no word
   * drawn over the avatar and the name.
   */
  private static void assertRowShowsBesideItsAvatar(View row, String name, int avatarId, int nameId, int buttonId) {
    // showsRed from TestScreens checks that the avatar view draws the red test picture.
    assertTrue("the row's avatar shows", showsRed(row, avatarId));
    Rect avatar = new Rect();
    row.findViewById(avatarId).getGlobalVisibleRect(avatar);
    for (int id : new int[] {nameId, buttonId}) {
      Rect shown = new Rect();
      // getGlobalVisibleRect returns false when the view is not on screen at all, so a hidden name
      // or button also fails here.
      assertTrue(row.findViewById(id).getGlobalVisibleRect(shown));
      // Beside means starting at or right of the avatar's right edge and beginning above its
      // bottom edge. For example, with the avatar at (0,0,100,100), a name at left 110 and top 20
      // passes, while a name at top 120 fails.
      assertTrue("beside the avatar " + avatar + ": " + shown, shown.left >= avatar.right && shown.top < avatar.bottom);
    }
    assertEquals(name, ((TextView) row.findViewById(nameId)).getText().toString());
    // Both lists must be empty: any shown, non-empty text later in the tree that overlaps the
    // avatar or the name counts as drawn over it.
    assertEquals(List.of(), wordsOver(row.findViewById(avatarId)));
    assertEquals(List.of(), wordsOver(row.findViewById(nameId)));
  }

  /** The words of the shown text views that the screen draws after the view (in its tree's order) over it. */
  private static List<String> wordsOver(View view) {
    List<View> all = views(view.getRootView(), View.class);
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    List<String> words = new ArrayList<>();
    // Skips the view and the views that views returns for its own subtree, so its children never
    // count as covering it. Only views later in tree order, which draw after it, are checked.
    for (View later : all.subList(all.indexOf(view) + views(view, View.class).size(), all.size())) {
      Rect other = new Rect();
      // Empty, hidden or off-screen text views are ignored, and overlap is tested on the on-screen
      // rectangles.
      if (later instanceof TextView && ((TextView) later).getText().length() > 0 && later.isShown()
          && later.getGlobalVisibleRect(other) && Rect.intersects(rect, other)) {
        words.add(((TextView) later).getText().toString());
      }
    }
    return words;
  }

  private static void assertRowShowsBesideItsAvatar(View row, String name) {
    // Shortcut for the follow and fans rows, which use the iv_search and tv_search ids.
    assertRowShowsBesideItsAvatar(row, name, R.id.iv_search_avatar, R.id.tv_search_nickname, R.id.tv_search_followed);
  }

  @SuppressWarnings("unchecked")
  @Test
  public void hallListsLiveRoomsFirstAndPagesATheme() throws Exception {
    TestUsers.start("13900000001", PASSWORD);
    // The call returns a map whose themelist entry holds the themes. The first theme is expected
    // to hold only live rooms.
    HashMap<Object, Object> hall = ApiRequests.getInstance().getShowRoomTheme(8);
    List<ShowRoomThemeInfo> themes = (List<ShowRoomThemeInfo>) hall.get("themelist");
    // live_status 1 marks a live room.
    for (AttentionRoomInfo room : themes.get(0).roominfolist) {
      assertEquals(1, room.live_status);
    }
    List<AttentionRoomInfo> all = themes.get(1).roominfolist;
    assertTrue(roomIds(all).containsAll(List.of(20001, 20002, 20003)));
    // The second theme must contain exactly as many live rooms as the first theme lists.
    assertEquals(themes.get(0).roominfolist.size(), all.stream().filter(room -> room.live_status == 1).count());
    // Checks that live_status never rises from one room to the next. For example, statuses [1,1,0]
    // pass, while [1,0,1] fail at index 2.
    for (int i = 1; i < all.size(); i++) {
      assertTrue("live rooms come first", all.get(i - 1).live_status >= all.get(i).live_status);
    }

    // Asks for page 1, with up to 20 rooms, of the second theme.
    HashMap<Object, Object> page = ApiRequests.getInstance().getThemeRooms(1, 20, themes.get(1).theme_id);
    // The page must equal the theme's list without its first room. For example, ids
    // [20001,20002,20003] give the page [20002,20003].
    assertEquals(roomIds(all).subList(1, all.size()), roomIds((List<AttentionRoomInfo>) page.get("rooms")));
  }

  @Test
  public void aThemeListReloadedAfterItsRoomsWentOffShowsNone() throws Exception {
    TestUsers.start("13600000008", PASSWORD);
    // The list screen needs a theme_id extra, and theme 1 must list rooms at first for the later
    // drop to mean anything.
    Intent live = new Intent(context(), com.alsania.ui.RoomListActivity.class).putExtra("theme_id", 1);
    ListView list = launch(com.alsania.ui.RoomListActivity.class, live).findViewById(R.id.lv_store_content);
    // ListView.getCount counts headers and footers too, so a list with no rooms still reports this
    // many items.
    int empty = list.getHeaderViewsCount() + list.getFooterViewsCount();
    assertTrue(list.getCount() > empty);
    HashMap<org.json.JSONObject, Object> was = new HashMap<>();
    for (org.json.JSONObject user : TestBackend.start().state().users()) { // every show ends
      // remove returns the old value, or null when the user had none, and the value is kept for
      // the restore below.
      was.put(user, user.remove("live_status"));
      user.put("live_status", 0);
    }
    try {
      // Pausing and resuming the first launched controller mimics coming back to the screen, which
      // makes it reload with the changed statuses.
      launched.get(0).pause().resume(); // back on the list, which reloads
      settle();
      assertEquals(empty, list.getCount());
    } finally {
      for (org.json.JSONObject user : was.keySet()) {
        user.remove("live_status");
        // putOpt skips a null value, so users that had no live_status before end up without one
        // again.
        user.putOpt("live_status", was.get(user));
      }
    }
  }

  @Test
  public void hallReloadsWhenItsTabIsShownAgain() throws Exception {
    TestUsers.start("13900000007", PASSWORD);
    StandInBackend backend = TestBackend.start();
    HomeActivity home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    // Showing the rank tab first makes the later hall click a return to the hall tab.
    home.findViewById(R.id.tv_home_tab_rank).performClick();
    settle();
    // Counts the hall loads so far by the request path that the backend recorded, matched exactly.
    int loads = Collections.frequency(backend.requests(), "/api/v2/homepage/rooms/8");
    home.findViewById(R.id.tv_home_tab_hall).performClick();
    settle();
    // Exactly one more load is expected: a second request, or none, fails the test.
    assertEquals(loads + 1, Collections.frequency(backend.requests(), "/api/v2/homepage/rooms/8"));
  }

  @Test
  public void aThemedHallCardOpensItsRoom() throws Exception {
    TestUsers.start("13600000001", PASSWORD);
    HomeActivity home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    // Clicks the first themed card of the hall. The click must start another activity.
    home.findViewById(R.id.room_theme_rl1).performClick();
    settle();
    // getNextStartedActivity returns and removes the oldest recorded start, here the room screen.
    Intent room = shadowOf(home).getNextStartedActivity();
    assertEquals(AudioShowActivity.class.getName(), room.getComponent().getClassName());
  }

  @Test
  public void mineTabShowsTheUserAndOpensItsRowsAndShowsTheCountLeftAfterAnUnfollow() throws Exception {
    LoginResultInfo me = TestUsers.start("13600000002", PASSWORD);
    // Two follows make the follow count 2, while nobody follows this user, which gives the "2" and
    // "0" below.
    ApiRequests.getInstance().updateFriendship(20002, 1, context());
    ApiRequests.getInstance().updateFriendship(20003, 1, context());
    HomeActivity home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    home.findViewById(R.id.tv_home_tab_mine).performClick();
    settle();
    // texts collects the window's shown strings into the list passed in.
    List<String> texts = texts(home.getWindow().getDecorView(), new ArrayList<>());
    // Besides the counts, the card must show the expected nickname and the user id prefixed with
    // "ID:".
    assertTrue("mine tab shows " + texts, texts.containsAll(List.of("tester", "ID:" + me.getUserId(), "2", "0")));
    home.findViewById(R.id.tv_card_own_fans_num).performClick();
    // Each click is checked at once, so each getNextStartedActivity pops the start caused by the
    // click just before it.
    assertEquals(MyFansActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    home.findViewById(R.id.tv_card_own_follow_num).performClick();
    assertEquals(MyFollowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    home.findViewById(R.id.iv_setting).performClick();
    // Settings open in a hosting activity, which receives the fragment's class name as the
    // className extra.
    assertEquals(SettingFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("className"));

    home.findViewById(R.id.tv_home_tab_follow).performClick();
    settle();
    ((RecyclerView) home.findViewById(R.id.follow_recycler)).getChildAt(0).findViewById(R.id.tv_search_followed).performClick();
    settle();
    home.findViewById(R.id.tv_home_tab_mine).performClick();
    settle();
    // The tab must show the updated count: 2 follows minus the 1 undone leaves 1.
    assertEquals("1", ((TextView) home.findViewById(R.id.tv_card_own_follow_num)).getText().toString());
  }

  @Test
  public void anAvatarPickedOnTheMineTabShowsThereAndAtTheNextLoginAndBesideItsNameInTheFollowsAndFansOfAnother()
      throws Exception {
    // Starting her session first only yields her user id; the next start switches the process to
    // the user who picks the avatar.
    int her = TestUsers.start("13600000007", PASSWORD).getUserId();
    LoginResultInfo me = TestUsers.start("13600000003", PASSWORD);
    ApiRequests.getInstance().updateProfileForUser("username", "Avatar Ann", context());
    ApiRequests.getInstance().updateFriendship(her, 1, context());
    // Granted up front, so that no permission request interrupts the picker flow.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    HomeActivity home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    home.findViewById(R.id.tv_home_tab_mine).performClick();
    settle();
    home.findViewById(R.id.iv_card_own_headerView).performClick();
    // The avatar dialog's second option starts an activity for result, which Robolectric records
    // instead of opening.
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_avatar_select2).performClick();
    Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
    // Answers that request as a gallery would, handing back a file URI of the red test picture.
    shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(redPicture())));
    // Up to ten settles, about 40 seconds of looper time, are allowed for the crop dialog, and the
    // loop stops as soon as it shows.
    for (int i = 0; i < 10 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_crop) == null; i++) {
      settle(); // the picked image loads on another thread, then the crop dialog shows
    }
    // Confirming the crop is the step that sets the avatar checked below.
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_crop).performClick();
    settle();
    shadowOf(home).clearNextStartedActivities(); // the gallery, closed
    assertTrue("the mine tab", showsRed(home.getWindow().getDecorView(), R.id.iv_card_own_headerView));
    // Closes the screens before the same user logs in again, as a fresh app session would.
    leave();

    // A new login reads the avatar back from the backend, and its path must contain /files/.
    String avatar = TestUsers.start("13600000003", PASSWORD).getAvatar();
    assertTrue("avatar at login: " + avatar, avatar.contains("/files/"));
    home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    home.findViewById(R.id.tv_home_tab_mine).performClick();
    settle();
    assertTrue("the next login's mine tab", showsRed(home.getWindow().getDecorView(), R.id.iv_card_own_headerView));
    leave();

    // the user followed follows back: her follow tab and her fans list show the row with the avatar
    TestUsers.start("13600000007", PASSWORD);
    // Her follow back makes the avatar owner both her follow and her fan, so both lists must show
    // that row.
    ApiRequests.getInstance().updateFriendship(me.getUserId(), 1, context());
    home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    home.findViewById(R.id.tv_home_tab_follow).performClick();
    settle();
    // The first child is her only follow.
    assertRowShowsBesideItsAvatar(((RecyclerView) home.findViewById(R.id.follow_recycler)).getChildAt(0), "Avatar Ann");
    home.findViewById(R.id.tv_home_tab_mine).performClick();
    settle();
    home.findViewById(R.id.tv_card_own_fans_num).performClick();
    // The fans screen is launched with the very intent the home screen started, so it gets the
    // same extras.
    MyFansActivity fans = launch(MyFansActivity.class, shadowOf(home).getNextStartedActivity());
    // Her only fan is the avatar owner, who followed her at the start.
    assertRowShowsBesideItsAvatar(((RecyclerView) fans.findViewById(R.id.fans_recycler)).getChildAt(0), "Avatar Ann");
  }

  @Test
  public void friendsFeedListsAPhotoThatAFollowedUserUploaded() throws Exception {
    ApiRequests api = ApiRequests.getInstance();
    int her = TestUsers.start("13600000004", PASSWORD).getUserId();
    api.updateProfileForUser("username", "Photo Pia", context());
    // Uploads an image from the project's resources by a relative path, so the test must run from
    // the project directory.
    api.uploadPhoto("Harbour", "src/main/res/drawable/actionbar_bottom.png", 0, -1, "travel", null, 0, context());
    TestUsers.start("13600000005", PASSWORD);
    // Following her is what must bring her upload into this user's friends' feed.
    api.updateFriendship(her, 1, context());
    Intent intent = new Intent(context(), FindActivity.class); // as the chat menu's friends' news opens it
    intent.putExtra("className", MyFollowFragment.class.getName());
    intent.putExtra("title", "好友动态");
    intent.putExtra("type", 2);
    // The feed loads on start, so once launch has settled, her upload row must already be shown.
    FindActivity feed = launch(FindActivity.class, intent);
    List<String> texts = texts(feed.getWindow().getDecorView(), new ArrayList<>());
    assertTrue("uploads show " + texts, texts.containsAll(List.of("Photo Pia", "上传了照片")));
  }

  @Test
  public void juvenileHallListsOnlyTheRoomsOfItsTag() throws Exception {
    TestUsers.start("13600000006", PASSWORD);
    // Only the anchor with the hall's tag may show. The second anchor's absence proves filtering,
    // and the first's presence rules out an empty list.
    JuvenileHallActivity hall = launch(JuvenileHallActivity.class, new Intent(context(), JuvenileHallActivity.class));
    List<String> texts = texts(hall.getWindow().getDecorView(), new ArrayList<>());
    assertTrue("juvenile hall shows " + texts, texts.contains("Anchor One") && !texts.contains("Anchor Two"));
  }

  /** Picks an item of a follow row's menu (0 pin, 1 live reminder), as the user does. */
  private static PopupMenu menu(View row) {
    // Clicking the row's more button shows its menu. The test then picks items through the
    // shadow's click listener.
    row.findViewById(R.id.iv_more).performClick();
    // Returns the popup that Robolectric saw shown last, which is this row's menu because the
    // click just showed it.
    return ShadowPopupMenu.getLatestPopupMenu();
  }

  private static String nickname(View row) {
    // Rows are told apart by nickname, since pinning changes their order.
    return ((TextView) row.findViewById(R.id.tv_search_nickname)).getText().toString();
  }

  /** Pulls the follow tab to refresh, so that it reads its list back from the backend. */
  private static View firstAfterRefresh(HomeActivity home) throws InterruptedException {
    ((SmartRefreshLayout) home.findViewById(R.id.follow_smartRefresh)).autoRefresh();
    // Callers read the first child only after the refresh has settled, so they see the order the
    // backend returned.
    settle();
    // getChildAt(0) is the first laid-out row, which is the top one while the list is unscrolled.
    return ((RecyclerView) home.findViewById(R.id.follow_recycler)).getChildAt(0);
  }

  @Test
  public void followTabListsFollowsPinnedFirstWithTheirLiveReminder() throws Exception {
    TestUsers.start("13900000008", PASSWORD);
    // These two follows give the tab exactly two rows.
    ApiRequests.getInstance().updateFriendship(20002, 1, context());
    ApiRequests.getInstance().updateFriendship(20003, 1, context());
    HomeActivity home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    home.findViewById(R.id.tv_home_tab_follow).performClick();
    settle();
    RecyclerView follows = home.findViewById(R.id.follow_recycler);
    assertEquals(2, follows.getAdapter().getItemCount());
    // Pins the second row, so after the refresh it must move to the top; a pin with no effect
    // would leave the other row first.
    String pinned = nickname(follows.getChildAt(1));
    PopupMenu menu = menu(follows.getChildAt(1));
    // Calls the listener directly with item 0, as a tap on that item would.
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
    settle();

    View first = firstAfterRefresh(home);
    assertEquals(pinned, nickname(first));
    // The follow button on a followed user's row keeps its followed wording.
    assertEquals("已关注", ((TextView) first.findViewById(R.id.tv_search_followed)).getText().toString());
    menu = menu(first);
    // On the pinned row, item 0's title must have changed from the pin wording.
    assertEquals("取消置顶", menu.getMenu().getItem(0).getTitle().toString());
    // Picks item 1 while the pinned row is first, so the reminder change applies to it.
    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
    settle();
    // a follow gets live reminders; the menu switched them off
    assertEquals("开启开播提醒", menu(firstAfterRefresh(home)).getMenu().getItem(1).getTitle().toString());
  }

  /** The rank value of a user on a board's sub-board, 0 when not listed. */
  @SuppressWarnings("unchecked")
  private long rank(int category, int subcategory, int uid) {
    // Reads the first page of 20 entries, so a user ranked below 20th reads as 0, like one not
    // listed.
    List<RankListInfos> items = (List<RankListInfos>) ApiRequests.getInstance()
        .getSingleBoard(0, 20, category, subcategory, "1.0", context()).get("items");
    // A missing items entry is treated as an empty board.
    for (int i = 0; items != null && i < items.size(); i++) {
      if (items.get(i).getInfo().getUid() == uid) {
        // Rank values arrive as text and are parsed as long.
        return Long.parseLong(items.get(i).getInfo().getRank_value());
      }
    }
    return 0;
  }

  /** The rank value of the first user on a board's sub-board, 0 when none is listed. */
  @SuppressWarnings("unchecked")
  private long lead(int category, int subcategory) {
    List<RankListInfos> items = (List<RankListInfos>) ApiRequests.getInstance()
        .getSingleBoard(0, 20, category, subcategory, "1.0", context()).get("items");
    // Takes entry 0, the top of the board, as the value to beat.
    return items == null || items.isEmpty() ? 0 : Long.parseLong(items.get(0).getInfo().getRank_value());
  }

  @Test
  public void giftsSentInARoomRankItsAnchorAndTheSenderAndTheVisitIsKeptUntilCleared() throws Exception {
    ApiRequests api = ApiRequests.getInstance();
    int me = TestUsers.start("13900000009", PASSWORD).getUserId();
    // Uploading the sender's avatar lets the champion view on the rank tab show the red picture
    // later.
    api.updateProfileWithUser(ApiEndpoints.avatarUploadPath, redPicture().getPath(), context());
    // Each unit adds 500, as the asserts below check, so one unit more than the leader's value
    // divided by 500 overtakes it. For example, a lead of 1200 gives 1200 / 500 = 2, plus 1 makes
    // 3 units, worth 1500.
    int crowns = (int) (lead(30, 1) / 500) + 1; // enough to lead the day's patrons
    // The wallet holds exactly the gift's cost, so the send cannot fail for lack of money.
    TestBackend.start().state().user(me).put("money", crowns * 500);
    // The anchor's value before the gift, so that the check below measures only this gift.
    long anchorDay = rank(1, 1, 20001);
    // Entering the room first also records the visit that the history screen must show later.
    api.enterShowRoom(20001, 0, 0, 0, "", context());
    // The test requires statuscode 0 for the send.
    assertEquals(0, api.sendGift(1, 20001, 20001, crowns, 2, 0, null).get("statuscode"));
    assertEquals(anchorDay + crowns * 500, rank(1, 1, 20001));
    // The sender's value must equal the gift alone, so this user must have had nothing on that
    // sub-board before.
    assertEquals(crowns * 500, rank(30, 4, me));

    // the rank tab's Patrons board shows its champion's avatar
    HomeActivity home = launch(HomeActivity.class, new Intent(context(), HomeActivity.class));
    home.findViewById(R.id.tv_home_tab_rank).performClick();
    settle();
    // Clicks every text view that reads Patrons, selecting that board.
    for (TextView tab : TestScreens.views(home.getWindow().getDecorView(), TextView.class)) {
      if (tab.getText().toString().equals("Patrons")) {
        tab.performClick();
      }
    }
    settle();
    // This sender tops the board, so the champion avatar must draw red.
    assertTrue("the champion", showsRed(home.getWindow().getDecorView(), R.id.iv_ranking_list_champion_avatar));
    // Closes home before opening the history screen.
    leave();

    HistoryRecordActivity history = launch(HistoryRecordActivity.class, new Intent(context(), HistoryRecordActivity.class));
    List<String> texts = new ArrayList<>();
    texts(history.getWindow().getDecorView(), texts);
    assertTrue("history shows " + texts, texts.contains("Anchor One"));
    // Clearing asks for confirmation in a dialog, and only the confirm button empties the history.
    history.findViewById(R.id.tv_clear_record).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_confirm).performClick();
    settle();
    // The no-data view must show once the history is empty.
    assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_data).getVisibility());
  }

  @Test
  public void searchChecksTheKeywordAndFindsAUserByTheNicknameTheyChoseBesideTheirAvatar() throws Exception {
    int sam = TestUsers.start("13900000002", PASSWORD).getUserId();
    ApiRequests.getInstance().updateProfileForUser("username", "Searchable Sam", context());
    // The red avatar is what assertRowShowsBesideItsAvatar checks in the found row.
    ApiRequests.getInstance().updateProfileWithUser(ApiEndpoints.avatarUploadPath, redPicture().getPath(), context());
    // Searching runs as another user, so the row found is someone else's and carries a chat
    // button.
    TestUsers.start("13900000010", PASSWORD);
    SearchUserActivity search = launch(SearchUserActivity.class, new Intent(context(), SearchUserActivity.class));
    search.findViewById(R.id.btn_nav_right).performClick();
    // An empty keyword must be rejected with this toast.
    assertEquals(search.getString(R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());

    Thread.sleep(450); // the screen takes a second tap within 400 ms for a double tap
    ((EditText) search.findViewById(R.id.et_search_key)).setText("SAM");
    search.findViewById(R.id.btn_nav_right).performClick();
    settle();
    ListView list = search.findViewById(R.id.lv_search_content);
    List<Integer> found = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Items of other types are skipped, and every user found must carry this nickname.
      if (list.getAdapter().getItem(i) instanceof FriendInfo) {
        FriendInfo friend = (FriendInfo) list.getAdapter().getItem(i);
        assertEquals("Searchable Sam", friend.getUsername());
        found.add(friend.getUid());
      }
    }
    assertTrue("search found " + found, found.contains(sam));
    // found's index is used as the row index, which lines up with list positions when every item
    // is a user.
    assertRowShowsBesideItsAvatar(list.getChildAt(found.indexOf(sam)), "Searchable Sam",
        R.id.iv_search_user_avatar, R.id.tv_search_user_name, R.id.iv_btn_chat);

    // an anchor's row shows the age from its birthday
    Thread.sleep(450);
    ((EditText) search.findViewById(R.id.et_search_key)).setText("Anchor Two");
    search.findViewById(R.id.btn_nav_right).performClick();
    settle();
    // The birthday is stored in seconds since the epoch. The age is counted in whole years in the
    // device's zone, so a birthday still ahead this year counts one year less.
    long birthday = TestBackend.start().state().user(20002).getLong("birthday");
    LocalDate born = Instant.ofEpochSecond(birthday).atZone(ZoneId.systemDefault()).toLocalDate();
    int age = Period.between(born, LocalDate.now()).getYears();
    TextView shown = list.findViewById(R.id.tv_search_user_age); // its only row
    assertEquals(String.valueOf(age), shown.getText().toString());
    // The age must be on screen, not only set on a hidden view.
    assertTrue(shown.getGlobalVisibleRect(new Rect()));
  }

  @Test
  public void theSearchersOwnRowShowsNoChatButtonInARecycledRow() throws Exception {
    LoginResultInfo me = TestUsers.start("13600000291", PASSWORD);
    // A plain Activity is enough to inflate the adapter's rows.
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    FriendInfo other = new FriendInfo();
    // One more than the searcher's id, so this is someone else's row.
    other.setUid(me.getUserId() + 1);
    FriendInfo own = new FriendInfo();
    own.setUid(me.getUserId());
    for (FriendInfo friend : Arrays.asList(other, own)) {
      // Both users get the same birthday and avatar, so the two rows differ only in uid.
      friend.setBirthday(new GregorianCalendar(1990, 5, 15).getTime());
      friend.setAvatar("");
    }
    FriendSearchAdapter2 adapter = new FriendSearchAdapter2(screen, Arrays.asList(other, own));
    FrameLayout list = new FrameLayout(screen);
    // With null as the convert view, the adapter inflates a fresh row.
    View row = adapter.getView(0, null, list);
    assertEquals(View.VISIBLE, row.findViewById(R.id.iv_btn_chat).getVisibility());
    row = adapter.getView(1, row, list); // the other user's row view, reused for the own row
    // The own row must hide the chat button even when it reuses a row where the button was shown.
    assertEquals(View.GONE, row.findViewById(R.id.iv_btn_chat).getVisibility());
  }

  @SuppressWarnings("unchecked")
  @Test
  public void anInvitationReturnedMakesDancePartnersUntilOneCancels() throws Exception {
    ApiRequests api = ApiRequests.getInstance();
    int her = TestUsers.start("13900000003", PASSWORD).getUserId();
    int me = TestUsers.start("13900000004", PASSWORD).getUserId();
    // The user logged in last invites her, and the backend must answer with statuscode 0.
    assertEquals(0, api.changeDancerRelation(her, 1, context()).get("statuscode"));
    HashMap<Object, Object> hers = api.getDancerPartners(her, 2, 0, 20, context());
    // After one side's invitation, her view shows status 1 and no partner list.
    assertEquals(1, hers.get("dp_relation_status"));
    assertNull(hers.get("persons"));

    TestUsers.start("13900000003", PASSWORD);
    // She answers with the same relation type toward the inviter, returning the invitation.
    api.changeDancerRelation(me, 1, context());
    hers = api.getDancerPartners(her, 2, 0, 20, context());
    // is_myself is 1 because she is viewing her own partners.
    assertEquals(1, hers.get("is_myself"));
    List<DancerPartner> persons = (List<DancerPartner>) hers.get("persons");
    assertEquals(me, persons.get(0).getFuid());
    // Seen from the inviter's side, the finished pair reads as status 2.
    assertEquals(2, api.getDancerPartners(me, 2, 0, 20, context()).get("dp_relation_status"));

    // She, still logged in, cancels with relation type 2.
    api.changeDancerRelation(me, 2, context());
    // Status 0 on one side and no partners on the other show that the cancel undoes the pair for
    // both.
    assertEquals(0, api.getDancerPartners(me, 2, 0, 20, context()).get("dp_relation_status"));
    assertNull(api.getDancerPartners(her, 2, 0, 20, context()).get("persons"));
  }

  @Test
  public void nearbyListsUsersWhoSentAPositionWithTheirDistance() throws Exception {
    TestUsers.start("13900000005", PASSWORD);
    // Fetching nearby users as this user also sends its position: longitude 116.40, latitude
    // 39.90.
    ApiRequests.getInstance().getNearbyUsersByType(3, 0, 40, 116.40, 39.90, context());

    TestUsers.start("13900000006", PASSWORD);
    // The permission and a last known GPS fix let the nearby screen read a position without a real
    // provider.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    // 0.01 degree of latitude north of the first user, at the same longitude, is about 1.11 km,
    // since a degree of latitude spans about 111 km.
    here.setLatitude(39.91);
    here.setLongitude(116.40);
    shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
        .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    Intent intent = new Intent(context(), FindActivity.class);
    intent.putExtra("className", NearByFragment.class.getName());
    intent.putExtra("title", "附近");
    intent.putExtra("type", 1);
    FindActivity find = launch(FindActivity.class, intent);
    List<String> texts = new ArrayList<>();
    texts(find.getWindow().getDecorView(), texts);
    // The distance shows to one decimal with a trailing space, so about 1.11 km reads as "1.1km ".
    assertTrue("nearby shows " + texts, texts.contains("1.1km "));
  }
}

package com.rendalio.ui;

import static com.rendalio.ui.TestScreens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.rendalio.ui.TestScreens.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alsania.backend.BackendState;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PKInfo;
import com.alsania.net.ApiRequests;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.http.BaseHttpCallback;
import com.alsania.resource.RequestManager;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ContributionActivity;
import com.alsania.ui.LiveStopActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.ui.show.ShowReportActivity;
import com.alsania.ui.show.ShowSettingActivity;
import com.alsania.utils.SchemeRouter;
import com.q.xmpp.OpenfireConnector;
import com.q.xmpp.RequestIQ;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The live room's rules against the stand-in backend, through the app's own calls and screens: a viewer enters a room
 * and chats with another viewer over the room's chat server and sees who is in the room; a gift moves coins and shows
 * in the anchor's ranking and received gifts; an anchor's show, what its viewers bring, and its stop screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {
  private static final String PASSWORD = "secret";
  private final List<ActivityController<?>> launched = new ArrayList<>();
  private XMPPConnection peer;

  @After
  public void close() throws ReflectiveOperationException {
    if (peer != null) {
      peer.disconnect();
    }
    closeScreens();
    TestUsers.forgetProcessState();
  }

  /** Closes the screens open so far, as Android does; the next user's screens are another phone's. */
  private void closeScreens() {
    for (ActivityController<?> controller : launched) {
      controller.pause().stop().destroy();
    }
    launched.clear();
  }

  private static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  private static BackendState state() throws Exception {
    return TestBackend.start().state();
  }

  private <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    launched.add(controller);
    settle(() -> false, 4000);
    return controller.get();
  }

  /** The texts that a view shows, with a size on the screen. */
  private static List<String> texts(View view) {
    return TestScreens.texts(view, new ArrayList<>());
  }

  private static List<String> shownTexts(Activity activity) {
    List<String> texts = texts(activity.getWindow().getDecorView());
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing()) {
        texts.addAll(texts(dialog.getWindow().getDecorView()));
      }
    }
    return texts;
  }

  /** Opens a room as the hall does (the launcher asks for the room first), as a viewer. */
  private AudioShowActivity openRoom(int roomId) throws Exception {
    Activity hall = launch(Activity.class, new Intent(context(), Activity.class));
    AudioShowLauncher.openRoom(hall, roomId, 0, "");
    assertTrue("the launcher opened no room", settle(() -> shadowOf(hall).peekNextStartedActivity() != null, 5000));
    return launch(AudioShowActivity.class, shadowOf(hall).getNextStartedActivity());
  }

  /** The anchor opens its room as home does and starts the show. */
  private AudioShowActivity startShow(int roomId) throws Exception {
    Activity home = launch(Activity.class, new Intent(context(), Activity.class));
    AudioShowLauncher.pullRoom(home, roomId, null);
    assertTrue(settle(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
    Intent own = shadowOf(home).getNextStartedActivity();
    assertTrue(own.getBooleanExtra("pushOrpull", false));
    AudioShowActivity show = launch(AudioShowActivity.class, own);
    assertFalse(show.isFinishing());
    show.findViewById(R.id.tv_start).performClick();
    settle(() -> false, 2000);
    return show;
  }

  /** The back key, as the phone hands it to the screen. */
  private static void pressBack(Activity screen) {
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A view of a dialog that shows (the latest first), or null. */
  private static View inDialog(int id) {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  /** The live_status that the hall lists for a room. */
  @SuppressWarnings("unchecked")
  private static int hallStatus(int roomId) {
    List<ShowRoomThemeInfo> themes =
        (List<ShowRoomThemeInfo>) ApiRequests.getInstance().getShowRoomTheme(8).get("themelist");
    for (AttentionRoomInfo listed : themes.get(1).roominfolist) {
      if (listed.roomid == roomId) {
        return listed.live_status;
      }
    }
    throw new AssertionError("the hall doesn't list " + roomId);
  }

  /** Whether the user's room screen is on the room's chat server. */
  private static boolean inRoom(int uid) {
    try {
      List<JSONObject> present = state().table("room_users");
      synchronized (present) {
        return present.stream().anyMatch(row -> row.optInt("uid") == uid);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Another user in the room, on its own connection to the room's chat server, as the room connects. */
  private XMPPConnection peer(int uid) throws Exception {
    return peer(uid, PASSWORD);
  }

  private XMPPConnection peer(int uid, String password) throws Exception {
    XMPPConnection connection =
        new XMPPConnection(new ConnectionConfiguration("127.0.0.1", state().chatPort));
    connection.connect();
    connection.login(String.valueOf(uid), password, "peer");
    return connection;
  }

  /** A room request as the room sends it (RequestIQ), and the JSON of its answer. */
  private static JSONObject request(XMPPConnection connection, JSONObject body) throws Exception {
    RequestIQ iq = new RequestIQ("<![CDATA[" + body + "]]>");
    PacketCollector answers = connection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
    connection.sendPacket(iq);
    Packet answer = answers.nextResult(5000);
    answers.cancel();
    assertNotNull("no answer to " + body, answer);
    return new JSONObject(((OpenfireConnector.ResponseIQ) answer).body); // the room's own reader of answers
  }

  private static List<String> chatLines(AudioShowActivity room) {
    return texts(room.liveShowView.findViewById(R.id.live_show_message_list));
  }

  /** Whether a view of the room shows, with a size on the screen. */
  private static boolean onScreen(AudioShowActivity room, int id) {
    View view = room.liveShowView.findViewById(id);
    return view.isShown() && view.getGlobalVisibleRect(new Rect());
  }

  @Test
  public void viewersInARoomSeeEachOthersChatLinesAndTheViewerList() throws Exception {
    LoginResultInfo other = TestUsers.start("13900000012", PASSWORD);
    TestUsers.start("13900000011", PASSWORD);
    AudioShowActivity room = openRoom(20001);
    assertTrue("the room shows " + shownTexts(room),
        settle(() -> shownTexts(room).contains("Anchor One") && audience(room) > 0, 60000));
    int present = audience(room); // the viewer, and those that earlier tests left in the room
    assertFalse(shownTexts(room).contains(room.getString(R.string.dialog_text_can_not_connect_serv)));

    peer = peer(other.getUserId());
    PacketCollector received = peer.createPacketCollector(new PacketTypeFilter(Message.class));
    JSONObject enter = new JSONObject().put("type", 104).put("uid", other.getUserId()).put("roomid", 20001)
        .put("avatar", "").put("nickname", "tester");
    assertEquals(0, request(peer, enter).getJSONObject("status").getInt("statuscode"));
    assertTrue("the room shows " + shownTexts(room), settle(() -> audience(room) == present + 1, 5000));

    request(peer, new JSONObject().put("type", 107).put("subtype", 1).put("from_uid", other.getUserId())
        .put("roomid", 20001).put("nickname", "tester").put("text", "hello from the peer").put("uid", other.getUserId()));
    assertTrue("the chat list shows " + chatLines(room),
        settle(() -> chatLines(room).contains("tester: hello from the peer"), 5000));

    room.inputFragment.sendChatText("   ", false);
    assertEquals(room.getString(R.string.toast_text_please_input_sth), ShadowToast.getTextOfLatestToast());
    room.inputFragment.sendChatText("hello from the room", false);
    assertTrue("the chat list shows " + chatLines(room),
        settle(() -> chatLines(room).contains("tester: hello from the room"), 5000));
    boolean peerGotIt = false;
    for (Packet packet; !peerGotIt && (packet = received.nextResult(3000)) != null; ) {
      peerGotIt = ((Message) packet).getBody().contains("hello from the room");
    }
    assertTrue("the other viewer got the room's chat line", peerGotIt);

    room.findViewById(R.id.live_show_audience_num).performClick();
    String viewers = String.format(room.getString(R.string.viewerlist_viewer), present + 1);
    assertTrue("the viewer list shows " + shownTexts(room), settle(() -> shownTexts(room).contains(viewers), 5000));
  }

  /** The audience number that the room shows ("2人"), or 0. */
  private static int audience(AudioShowActivity room) {
    return shownTexts(room).stream().filter(text -> text.matches("\\d+人"))
        .mapToInt(text -> Integer.parseInt(text.replace("人", ""))).findFirst().orElse(0);
  }

  @Test
  public void aRoomLinkWithItsIdInTheQueryKeepsTheRoomId() {
    Intent intent = SchemeRouter.buildIntentFromScheme("showself://room?roomid=20001", context());
    assertEquals(20001, intent.getIntExtra("roomid", 0));
  }

  /** Opens the room's gift panel, taps the gift at a place of its first tab and sends it, as a viewer does. */
  private static void sendFromThePanel(AudioShowActivity room, int place) throws InterruptedException {
    room.liveShowView.findViewById(R.id.live_show_gift).performClick();
    settle(() -> false, 1000);
    View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    GridView gifts = views(panel, GridView.class).get(0);
    gifts.getAdapter().getView(place, null, gifts).findViewById(R.id.ll_show_gift).performClick();
    settle(() -> false, 1000); // a second tap within a moment is taken for a double tap
    panel.findViewById(R.id.bt_show_send_bt).performClick();
    settle(() -> false, 2000);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gifts' pictures are drawn
  public void aGiftMovesCoinsOrLeavesTheBagAndShowsInTheAnchorsRankingAndTheGiftLists() throws Exception {
    LoginResultInfo me = TestUsers.start("13900000013", PASSWORD);
    state().user(me.getUserId()).put("money", 100);
    AudioShowActivity room = openRoom(20002);
    assertTrue(settle(() -> shownTexts(room).contains("Anchor Two"), 15000));
    sendFromThePanel(room, 0); // a rose, 10
    room.liveShowView.findViewById(R.id.live_show_gift).performClick();
    settle(() -> false, 1000);
    Dialog panel = ShadowDialog.getLatestDialog();
    assertEquals("90", ((TextView) panel.findViewById(R.id.tv_show_gift_money)).getText());
    Rect box = new Rect();
    panel.findViewById(R.id.ll_gift_panel).getGlobalVisibleRect(box);
    tapAt(panel.getWindow().getDecorView(), box.centerX(), box.top / 2); // above the panel, outside it
    assertFalse("a tap outside the panel leaves it open", panel.isShowing());

    // the welcome pack's 3 roses (claimed as its guide does) go into the bag, which the panel opens on; a rose sent
    // from it, then 10 (which the app offers to cut to the 2 left) cost no coins and count the bag down
    callAs(me.getSessionId(), "serv_get_giftpackages.php", new JSONObject().put("pid", 1));
    TextView hostValue = room.liveShowView.findViewById(R.id.live_show_host_value);
    long before = Long.parseLong(hostValue.getText().toString());
    sendFromThePanel(room, 0);
    room.liveShowView.findViewById(R.id.live_show_gift).performClick();
    settle(() -> false, 1000);
    View bagged = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertEquals(List.of("2", "Rose", "10"), texts(bagged.findViewById(R.id.packet_view)));
    View rose = views(bagged.findViewById(R.id.packet_view), GridView.class).get(0).getChildAt(0);
    int served = BitmapFactory.decodeFile("stubs/com/alsania/backend/gift_rose.png").getPixel(0, 0);
    assertTrue("the bag shows no picture",
        settle(() -> TestScreens.middlePixel(rose.findViewById(R.id.iv_gift_item)) == served, 3000));
    rose.findViewById(R.id.ll_show_gift).performClick();
    settle(() -> false, 1000);
    bagged.findViewById(R.id.rl_gift_changeP).performClick();
    settle(() -> false, 1000);
    views(bagged.findViewById(R.id.select_gift_list_view), TextView.class).stream()
        .filter(count -> count.getText().toString().equals("10")).findFirst().get().performClick();
    settle(() -> false, 1000);
    bagged.findViewById(R.id.bt_show_send_bt).performClick();
    String question = "\u60a8\u80cc\u5305\u4e2dRose\u793c\u7269\u53ea\u67092\u4e2a\uff0c\u662f\u5426\u5168\u90e8\u9001\u51fa\uff1f";
    assertTrue("the room shows " + shownTexts(room), settle(() -> shownTexts(room).contains(question), 1000));
    inDialog(R.id.btn_custom_notice_dialog_right).performClick();
    assertTrue("the chat list shows " + chatLines(room),
        settle(() -> chatLines(room).contains("tester sent Anchor Two 2 Rose"), 5000));
    assertEquals(String.valueOf(before + 30), hostValue.getText().toString());
    assertEquals(90, balance(me.getUserId()));
    room.liveShowView.findViewById(R.id.live_show_gift).performClick();
    settle(() -> false, 1000);
    assertFalse("the bag holds a rose", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()
        .findViewById(R.id.packet_view)).contains("Rose"));
    ShadowDialog.getLatestDialog().dismiss();
    sendFromThePanel(room, 1); // a crown, 500: beyond the balance, the panel offers a recharge
    assertTrue("the room shows " + shownTexts(room), settle(() -> shownTexts(room).contains("not enough coins"), 2000));

    Intent ranking = new Intent(context(), ContributionActivity.class).putExtra("id", 20002).putExtra("hiddenRank", "");
    ContributionActivity contribution = launch(ContributionActivity.class, ranking);
    assertTrue("the ranking shows " + shownTexts(contribution),
        settle(() -> shownTexts(contribution).contains("tester"), 3000));

    // the room's gifts (动态), the sender's sent gifts and the anchor's received gifts (My gifts) show the latest two
    Intent pack = new Intent(context(), GiftPackActivity.class).putExtra("roomid", 20002).putExtra("anchor_uid", 20002);
    latestGifts(launch(GiftPackActivity.class, pack), "\u52a8\u6001", "tester", served);
    Intent mine = new Intent(context(), GiftPackActivity.class).putExtra("isFromMygift", true);
    latestGifts(launch(GiftPackActivity.class, mine), "\u9001\u793c", "Anchor Two", served);
    closeScreens();
    TestUsers.start("anchor2", "anchor2");
    latestGifts(launch(GiftPackActivity.class, mine), "\u6536\u793c", "tester", served);
  }

  /**
   * Taps a tab of a gift list screen; its two latest rows show whole on the screen: the other user (and avatar), the
   * gift's picture (the rose's), its name and price, its count and its time.
   */
  private static void latestGifts(GiftPackActivity screen, String tab, String other, int picture) throws Exception {
    views(screen.findViewById(R.id.tabs), TextView.class).stream()
        .filter(title -> title.getText().toString().equals(tab)).findFirst().get().performClick();
    List<ListView> lists = new ArrayList<>();
    TestScreens.frames(screen.getWindow().getDecorView()); // the page slides in
    assertTrue("the list shows " + shownTexts(screen), settle(() -> {
      lists.clear();
      views(screen.getWindow().getDecorView(), ListView.class).stream()
          .filter(list -> TestScreens.shown(list) && list.getChildCount() > 2).forEach(lists::add);
      return lists.size() == 1
          && TestScreens.middlePixel(lists.get(0).getChildAt(0).findViewById(R.id.iv_gift_icon)) == picture
          && TestScreens.middlePixel(lists.get(0).getChildAt(1).findViewById(R.id.iv_gift_icon)) == picture;
    }, 5000));
    for (int i = 0; i < 2; i++) {
      View row = lists.get(0).getChildAt(i);
      assertEquals(other, ((TextView) row.findViewById(R.id.tv_gift_send_name)).getText().toString());
      for (int id : new int[] {R.id.iv_gift_notification_send_avatar, R.id.tv_gift_send_name, R.id.iv_gift_icon,
          R.id.tv_gift_name_price, R.id.tv_gift_wealth_change, R.id.tv_gift_send_dateline}) {
        assertTrue("row " + i + " shows " + texts(row), TestScreens.shownWhole(row.findViewById(id)));
      }
      assertTrue(texts(row).toString(), texts(row).get(1).startsWith("Rose") && texts(row).get(1).endsWith("10"));
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gifts' pictures and the count list's background are drawn
  public void theGiftPanelShowsEachGiftsNameAndPriceAndSendsTheCountPickedAboveItsCountButton() throws Exception {
    LoginResultInfo me = TestUsers.start("13900000027", PASSWORD);
    state().user(me.getUserId()).put("money", 100);
    AudioShowActivity room = openRoom(20001);
    assertTrue(settle(() -> inRoom(me.getUserId()), 60000));
    TextView hostValue = room.liveShowView.findViewById(R.id.live_show_host_value);
    long before = Long.parseLong(hostValue.getText().toString());
    room.liveShowView.findViewById(R.id.live_show_gift).performClick();
    settle(() -> false, 1000);
    View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    GridView gifts = views(panel, GridView.class).get(0);
    assertEquals(List.of("Rose", "10"), texts(gifts.getChildAt(0)));
    assertEquals(List.of("Crown", "500"), texts(gifts.getChildAt(1)));
    View rose = gifts.getChildAt(0).findViewById(R.id.iv_gift_item);
    View crown = gifts.getChildAt(1).findViewById(R.id.iv_gift_item);
    assertTrue("the gifts show no pictures of their own", TestScreens.shown(rose) && settle(() ->
        Color.alpha(TestScreens.middlePixel(rose)) == 255 && TestScreens.middlePixel(rose) != TestScreens.middlePixel(crown), 3000));
    gifts.getChildAt(0).findViewById(R.id.ll_show_gift).performClick();

    // a tap on the count shown beside the count button leaves the panel open
    settle(() -> false, 1000);
    Rect shownCount = new Rect();
    panel.findViewById(R.id.tv_show_gift_personP).getGlobalVisibleRect(shownCount);
    tapAt(panel, shownCount.centerX(), shownCount.centerY());
    assertTrue("a tap on the count closes the panel", ShadowDialog.getLatestDialog().isShowing());

    // the count button opens the count list above it; a tap beside the list closes it
    View count = panel.findViewById(R.id.rl_gift_changeP);
    View list = panel.findViewById(R.id.select_gift_list_view);
    settle(() -> false, 1000); // a second tap within a moment is taken for a double tap
    count.performClick();
    assertTrue("the count list shows " + texts(list), settle(() -> texts(list).equals(List.of("1", "10", "99")), 1000));
    Rect listRect = new Rect();
    Rect countRect = new Rect();
    list.getGlobalVisibleRect(listRect);
    count.getGlobalVisibleRect(countRect);
    assertTrue("the list " + listRect + " isn't above the button " + countRect, listRect.bottom <= countRect.top);
    assertEquals("the count list has no background", 255,
        Color.alpha(TestScreens.pixel((View) list.getParent(), 2, list.getHeight() / 2)));
    settle(() -> false, 1000);
    tapAt(panel, listRect.right + 20, listRect.centerY());
    assertFalse("the count list stays open", list.isShown());

    // a count picked there is the count sent
    settle(() -> false, 1000);
    count.performClick();
    settle(() -> false, 1000);
    ((ViewGroup) list).getChildAt(1).performClick(); // 10
    settle(() -> false, 1000);
    panel.findViewById(R.id.bt_show_send_bt).performClick();
    assertTrue("the chat list shows " + chatLines(room),
        settle(() -> chatLines(room).contains("tester sent Anchor One 10 Rose"), 5000));
    assertEquals(String.valueOf(before + 100), hostValue.getText().toString());
    assertEquals(0, balance(me.getUserId()));
  }

  /** A finger's tap at a point of a window, as the phone hands it to the window's views. */
  private static void tapAt(View window, int x, int y) {
    long now = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A call of the other user's phone (its session), as the app sends it, to the backend (a script, or an API path). */
  private static void callAs(String session, String script, JSONObject fields) throws Exception {
    java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
        TestBackend.start().baseUrl() + (script.endsWith(".php") ? "/inf/" : "/api/") + script).openConnection();
    http.setDoOutput(true);
    String body = "jsonstr=" + java.net.URLEncoder.encode(
        new JSONObject().put("data", fields.put("sessionid", session)).toString(), "UTF-8");
    http.getOutputStream().write(body.getBytes("UTF-8"));
    assertEquals(200, http.getResponseCode());
  }

  @Test
  public void anAnchorsShowEndsForItsViewersAndItsStopScreenCountsWhatTheyBrought() throws Exception {
    LoginResultInfo anchor = TestUsers.start("anchor3", "anchor3");
    Intent settings = new Intent(context(), ShowSettingActivity.class).putExtra("roomid", 20003)
        .putExtra("notice", "Dancing at nine").putExtra("greetings", "Welcome to the floor");
    ShowSettingActivity setting = launch(ShowSettingActivity.class, settings);
    setting.findViewById(R.id.btn_nav_right).performClick();
    setting.findViewById(R.id.btn_nav_right).performClick();
    settle(() -> false, 2000);

    startShow(20003);
    closeScreens();

    LoginResultInfo viewer = TestUsers.start("13900000014", PASSWORD);
    state().user(viewer.getUserId()).put("money", 50);
    BaseInfoInRoom entered = (BaseInfoInRoom) ApiRequests.getInstance()
        .enterShowRoom(20003, 0, 0, 0, "", context()).get("roominfo");
    assertEquals("Dancing at nine", entered.getNotice());
    assertEquals("Welcome to the floor", entered.getAnchors().get(0).getGreetings());
    AudioShowActivity room = openRoom(20003);
    assertEquals("the show is on", 1, room.getIntent().getIntExtra("live_status", 0));
    assertTrue("the room shows " + shownTexts(room), settle(() -> audience(room) > 0, 60000));
    sendFromThePanel(room, 0); // a rose, 10

    // the anchor ends the show on its phone, as its stop screen asks; the room shows its end and two live rooms
    callAs(anchor.getSessionId(), "serv_update_livestatus.php", new JSONObject().put("type", 3));
    assertTrue("the room shows " + shownTexts(room),
        settle(() -> shownTexts(room).contains("Anchor One") && shownTexts(room).contains("Anchor Two"), 5000));

    // a recommended room opens in the same room screen (its launch mode hands the intent to the screen that runs)
    room.findViewById(R.id.rl_recommend_room1).performClick();
    assertTrue(settle(() -> shadowOf(room).peekNextStartedActivity() != null, 5000));
    Intent next = shadowOf(room).getNextStartedActivity();
    assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
        context().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
    launched.get(launched.size() - 1).newIntent(next);
    String nextAnchor = state().user(next.getIntExtra("roomid", 0)).getString("nickname"); // the anchors' uid is their room's
    TextView anchorName = room.liveShowView.findViewById(R.id.live_show_anchor_name);
    assertTrue("the room shows " + anchorName.getText(),
        settle(() -> anchorName.getText().toString().equals(nextAnchor) && inRoom(viewer.getUserId()), 15000));
    assertEquals(next.getIntExtra("roomid", 0), room.getRoomId());

    closeScreens();
    TestUsers.start("anchor3", "anchor3");
    LiveStopActivity stop = launch(LiveStopActivity.class, new Intent(context(), LiveStopActivity.class)
        .putExtra("isMaster", true));
    assertTrue("the stop screen shows " + shownTexts(stop),
        settle(() -> shownTexts(stop).contains("10") && shownTexts(stop).contains("1"), 3000));
    AudioShowLauncher.openRoom(stop, 20003, 0, "");
    assertTrue(settle(() -> shadowOf(stop).peekNextStartedActivity() != null, 5000));
    assertEquals("the show has ended", 0, shadowOf(stop).getNextStartedActivity().getIntExtra("live_status", -1));
  }

  @Test
  public void theBackKeyClosesAViewersRoomAndEndsTheAnchorsShowWithItsCounts() throws Exception {
    LoginResultInfo viewer = TestUsers.start("13900000021", PASSWORD);
    state().user(viewer.getUserId()).put("money", 50);
    AudioShowActivity room = openRoom(20001);
    assertTrue(settle(() -> shownTexts(room).contains("Anchor One"), 15000));
    for (int press = 0; press < 3 && !room.isFinishing(); press++) {
      pressBack(room);
    }
    assertTrue("the back key closed the room", room.isFinishing());
    closeScreens();

    TestUsers.start("anchor3", "anchor3");
    AudioShowActivity show = startShow(20003);
    assertEquals(1, hallStatus(20003));
    // the viewer, on its phone, comes in and sends a rose
    callAs(viewer.getSessionId(), "serv_enterroom_shall.php", new JSONObject().put("roomid", 20003));
    callAs(viewer.getSessionId(), "serv_givegift_shall.php", new JSONObject().put("roomid", 20003)
        .put("fuid", 20003).put("gids", 1).put("giftcount", 1).put("type", 0));
    String prompt = "\u786e\u8ba4\u8981\u505c\u64ad\u5417\uff1f"; // the stop dialog's question
    for (int press = 0; press < 3 && !shownTexts(show).contains(prompt); press++) {
      pressBack(show);
    }
    assertTrue("the room shows " + shownTexts(show), shownTexts(show).contains(prompt));
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(prompt)) {
        dialog.findViewById(R.id.btn_custom_notice_dialog_right).performClick();
      }
    }
    Intent stopIntent = shadowOf(show).getNextStartedActivity();
    assertEquals(LiveStopActivity.class.getName(), stopIntent.getComponent().getClassName());
    assertTrue(show.isFinishing());
    closeScreens();
    LiveStopActivity stop = launch(LiveStopActivity.class, stopIntent);
    assertTrue("the stop screen shows " + shownTexts(stop),
        settle(() -> shownTexts(stop).containsAll(List.of("10", "1")), 3000));
    assertEquals("the hall lists the room as not live", 0, hallStatus(20003));
  }

  @Test
  public void aShareFromTheAnchorsStopScreenWithNoLiveEndTemplateGoesOn() throws Exception {
    TestUsers.start("anchor3", "anchor3");
    context().getSharedPreferences("share", 0).edit().putString("liveend", "[]").commit();
    LiveStopActivity stop = launch(LiveStopActivity.class,
        new Intent(context(), LiveStopActivity.class).putExtra("isMaster", true));
    stop.findViewById(R.id.iv_share_qq).performClick();
    assertEquals(context().getString(R.string.no_install_qq), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theAnchorsLiveOffEndsItsShowForItsViewers() throws Exception {
    TestUsers.start("anchor3", "anchor3");
    startShow(20003);
    closeScreens();
    LoginResultInfo viewer = TestUsers.start("13900000026", PASSWORD);
    AudioShowActivity room = openRoom(20003);
    assertTrue(settle(() -> inRoom(viewer.getUserId()), 60000));

    // the anchor's room, on its phone, sends the show's live off (as after a push failure)
    peer = peer(20003, "anchor3");
    JSONObject off = new JSONObject().put("type", 221).put("uid", 20003).put("roomid", 20003).put("status", 4);
    assertEquals(0, request(peer, off).getJSONObject("status").getInt("statuscode"));
    assertTrue("the room shows " + shownTexts(room),
        settle(() -> shownTexts(room).contains("Anchor One") && shownTexts(room).contains("Anchor Two"), 5000));
    assertEquals("the hall lists the room as not live", 0, hallStatus(20003));
  }

  @Test
  public void aMissingBeautyPropIsAFailedDownload() throws Exception {
    String url = TestBackend.start().baseUrl() + "/files/no-such-prop.zip";
    AtomicBoolean succeeded = new AtomicBoolean(true);
    RequestManager.downloadBeautyProps(url, 20, new BaseHttpCallback() {
      @Override
      public void onResult(boolean success, long contentLength, InputStream inputStream) {
        succeeded.set(success);
      }
    });
    assertFalse(succeeded.get());
  }

  @Test
  public void aPkAnchorNamedWithAnApostropheKeepsThePk() throws Exception {
    JSONObject pkData = new JSONObject().put("pkId", 88).put("roomId", 7).put("nickname", "D'Arcy");
    JSONObject push = new JSONObject().put("dataJson", new JSONObject().put("pkData", pkData).toString());
    PKInfo pk = new PKInfo(push);
    assertEquals(88, pk.getPkId());
    assertEquals("D'Arcy", pk.getNickname());
  }

  /** Opens the anchor's card from its avatar, scrolls it down as a user does, and taps an entry that it shows there. */
  private static void openFromTheAnchorsCard(AudioShowActivity room, int entry) throws InterruptedException {
    settle(() -> false, 500); // a second tap within a moment is taken for a double tap
    room.liveShowView.findViewById(R.id.live_show_anchor_avatar).performClick();
    assertTrue("the card shows no entry", settle(() -> inDialog(entry) != null, 3000));
    TestScreens.scrolled(inDialog(entry).getRootView(), new ArrayList<>());
    assertTrue("the card's entry has no size on the screen", TestScreens.shown(inDialog(entry)));
    settle(() -> false, 500);
    inDialog(entry).performClick();
    settle(() -> false, 1000);
  }

  @Test
  public void theAnchorsAvatarOpensItsCardWhoseEntriesOpenAndAControllerSetOnACardIsListedForThatUser()
      throws Exception {
    LoginResultInfo viewer = TestUsers.start("13900000022", PASSWORD);
    AudioShowActivity room = openRoom(20002);
    assertTrue(settle(() -> shownTexts(room).contains("Anchor Two"), 15000));
    room.liveShowView.findViewById(R.id.live_show_anchor_avatar).performClick();
    assertTrue("the card shows no name", settle(() -> inDialog(R.id.tv_profile_nickname) != null, 3000));
    String name = ((TextView) inDialog(R.id.tv_profile_nickname)).getText().toString();
    assertTrue("the card shows " + name, !name.isEmpty() && "Anchor Two".startsWith(name)); // its name filter keeps 6 letters
    ShadowDialog.getLatestDialog().dismiss();
    openFromTheAnchorsCard(room, R.id.tv_profile_homepage);
    Intent homepage = shadowOf(room).getNextStartedActivity();
    assertEquals(CardActivity.class.getName(), homepage.getComponent().getClassName());
    assertEquals(20002, homepage.getIntExtra("id", 0));
    openFromTheAnchorsCard(room, R.id.tv_profile_gift); // the gift panel, for the anchor
    assertEquals("Anchor Two", ((TextView) inDialog(R.id.tv_gift_receiver)).getText().toString());
    ShadowDialog.getLatestDialog().dismiss(); // the viewer closes the panel before leaving
    closeScreens();

    LoginResultInfo anchor = TestUsers.start("anchor1", "anchor1");
    AudioShowActivity show = startShow(20001);
    show.liveShowView.showUserCard(0, viewer.getUserId()); // as a tap on the viewer in the room does
    assertTrue("the room shows " + shownTexts(show), settle(() -> inDialog(R.id.tv_profile_report) != null, 3000));
    settle(() -> false, 500); // a second tap within a moment is taken for a double tap
    inDialog(R.id.tv_profile_report).performClick();
    assertTrue("the room shows " + shownTexts(show), settle(() -> inDialog(R.id.btn_role_manager) != null, 1000));
    inDialog(R.id.btn_role_manager).performClick();
    settle(() -> false, 2000);
    closeScreens();

    TestUsers.start("13900000022", PASSWORD);
    ManageMoreActivity managed = launch(ManageMoreActivity.class,
        new Intent(context(), ManageMoreActivity.class).putExtra("id", viewer.getUserId()));
    assertTrue("the list shows " + shownTexts(managed), settle(() -> shownTexts(managed).contains("Anchor One"), 3000));

    // the anchor, on its phone, mutes the viewer and puts it out of its room, as the card's no-speak and kick do
    AudioShowActivity again = openRoom(20001);
    assertTrue(settle(() -> inRoom(viewer.getUserId()), 60000));
    callAs(anchor.getSessionId(), "serv_interact_shall.php", new JSONObject().put("roomid", 20001)
        .put("fuid", viewer.getUserId()).put("action", 3).put("note", "").put("flag", 0));
    assertTrue("the viewer can still speak", settle(() -> again.baseInfoInRoom.getSilent() == 1, 5000));
    callAs(anchor.getSessionId(), "serv_interact_shall.php", new JSONObject().put("roomid", 20001)
        .put("fuid", viewer.getUserId()).put("action", 5).put("note", ""));
    assertTrue("the room stays open", settle(again::isFinishing, 5000));
  }

  @Test
  public void aGiftThatAnotherViewerSendsShowsInTheRoomAndMovesTheHostValue() throws Exception {
    LoginResultInfo other = TestUsers.start("13900000023", PASSWORD);
    state().user(other.getUserId()).put("money", 50);
    LoginResultInfo me = TestUsers.start("13900000024", PASSWORD);
    AudioShowActivity room = openRoom(20001);
    assertTrue(settle(() -> inRoom(me.getUserId()), 60000));
    TextView hostValue = room.liveShowView.findViewById(R.id.live_show_host_value);
    String before = hostValue.getText().toString();
    callAs(other.getSessionId(), "serv_givegift_shall.php", new JSONObject().put("roomid", 20001)
        .put("fuid", 20001).put("gids", 1).put("giftcount", 1).put("type", 0));
    assertTrue("the chat list shows " + chatLines(room),
        settle(() -> chatLines(room).contains("tester sent Anchor One 1 Rose"), 5000));
    assertFalse("the host value stays " + before, before.equals(hostValue.getText().toString()));
  }

  @Test
  public void aChatLineKeepsTheRoomShownAndAFlyScreenTextCostsItsPriceAndShowsInTheRoom() throws Exception {
    LoginResultInfo other = TestUsers.start("13900000016", PASSWORD);
    state().user(other.getUserId()).put("money", 100);
    LoginResultInfo me = TestUsers.start("13900000025", PASSWORD);
    state().user(me.getUserId()).put("money", 150);
    AudioShowActivity room = openRoom(20002);
    assertTrue(settle(() -> inRoom(me.getUserId()), 60000));
    // Anchor Two is a man: the topics bank opens on entry, and the other viewer's lines show beside it
    peer = peer(other.getUserId());
    request(peer, new JSONObject().put("type", 104).put("uid", other.getUserId()).put("roomid", 20002)
        .put("avatar", "").put("nickname", "tester"));
    request(peer, new JSONObject().put("type", 107).put("subtype", 1).put("from_uid", other.getUserId())
        .put("roomid", 20002).put("nickname", "tester").put("text", "hello Anchor Two").put("uid", other.getUserId()));
    assertTrue("the chat list shows " + chatLines(room), settle(() -> chatLines(room).contains("tester: hello Anchor Two")
        && onScreen(room, R.id.live_show_topics_bank), 5000));

    room.liveShowView.findViewById(R.id.live_show_chat).performClick();
    ((EditText) room.findViewById(R.id.et_chat_context)).setText("good evening");
    room.findViewById(R.id.btn_chat_send).performClick();
    assertTrue("the chat list shows " + chatLines(room),
        settle(() -> chatLines(room).contains("tester: good evening"), 5000));
    assertTrue("the top bar is hidden", onScreen(room, R.id.live_show_top_panel));
    assertTrue("the bottom bar is hidden", onScreen(room, R.id.live_show_bottom_panel));

    settle(() -> false, 500); // a second tap within a moment is taken for a double tap
    room.liveShowView.findViewById(R.id.live_show_chat).performClick();
    room.findViewById(R.id.iv_danmu).performClick();
    ((EditText) room.findViewById(R.id.et_chat_context)).setText("fly with me");
    room.findViewById(R.id.btn_chat_send).performClick();
    assertTrue("the fly-screen text was not sent: " + ShadowToast.getTextOfLatestToast(),
        settle(() -> balance(me.getUserId()) == 50, 3000));

    // the other viewer, on its phone, sends one too: the room shows it on its fly-screen while it flies (its
    // animation's frames come as the app's clock moves, as on a phone, not all at once)
    ShadowChoreographer.setPaused(true);
    callAs(other.getSessionId(), "v2/yrooms/20002/flyscreen", new JSONObject().put("fuid", 20002).put("text", "see you all"));
    assertEquals(0, balance(other.getUserId()));
    View flyScreen = room.findViewById(R.id.fl_flying_screen_view_container);
    assertTrue("the fly-screen shows " + texts(flyScreen),
        settle(() -> texts(flyScreen).contains("tester: see you all"), 15000));
  }

  /** The user's coins that the backend keeps. */
  private static long balance(int uid) {
    try {
      return state().user(uid).optLong("money");
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void aReportNeedsItsText() throws Exception {
    TestUsers.start("13900000015", PASSWORD);
    ShowReportActivity report = launch(ShowReportActivity.class,
        new Intent(context(), ShowReportActivity.class).putExtra("roomid", 20001));
    report.findViewById(R.id.btn_nav_right).performClick();
    assertEquals(report.getString(R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
    ((EditText) report.findViewById(R.id.et_report_photo_content)).setText("too loud");
    report.findViewById(R.id.btn_nav_right).performClick();
    assertTrue("the report was not taken", settle(report::isFinishing, 3000));
  }

  @Test
  public void anAnchorWithNoReceiverChosenSendsItselfNoGift() throws Exception {
    TestUsers.start("anchor3", "anchor3");
    AudioShowActivity show = startShow(20003);
    show.inputFragment.onTreasureItemClick(2, 0, 0); // the treasure box's props, which leave no receiver chosen
    settle(() -> false, 2000);
    ShadowDialog.getLatestDialog().dismiss();
    show.liveShowView.findViewById(R.id.live_show_gift).performClick();
    assertTrue("the room shows " + shownTexts(show), settle(() -> inDialog(R.id.bt_show_send_bt) != null, 3000));
    GridView gifts = views(inDialog(R.id.bt_show_send_bt).getRootView(), GridView.class).get(0);
    gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.ll_show_gift).performClick(); // a rose
    settle(() -> false, 1000); // a second tap within a moment is taken for a double tap
    inDialog(R.id.bt_show_send_bt).performClick();
    settle(() -> false, 2000);
    assertEquals("\u4e0d\u53ef\u4ee5\u7ed9\u81ea\u5df1\u8d60\u9001\u793c\u7269\u54e6", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aNewUsersRoomGuideStepsOnByItselfAndOnATapAndThenCloses() throws Exception {
    LoginResultInfo me = TestUsers.start("13900000081", PASSWORD);
    AudioShowActivity room = openRoom(20001);
    assertTrue(settle(() -> inRoom(me.getUserId()), 60000));
    View guide = room.findViewById(R.id.rl_room_play_help);
    assertEquals(View.VISIBLE, guide.getVisibility());
    assertTrue("the guide stays on its first step (the chest box)",
        settle(() -> room.findViewById(R.id.rl_chest_box_click).getVisibility() == View.GONE, 10000));
    assertEquals(View.VISIBLE, room.findViewById(R.id.rl_click_here_send_gift).getVisibility());
    guide.performClick(); // a tap skips to the next step
    assertEquals(View.GONE, room.findViewById(R.id.rl_click_here_send_gift).getVisibility());
    assertEquals(View.VISIBLE, room.findViewById(R.id.rl_follow_me_click).getVisibility());
    assertTrue("the guide stays open", settle(() -> guide.getVisibility() == View.GONE
        && room.findViewById(R.id.rl_room_play_help_alpha).getVisibility() == View.GONE, 20000));
  }

  @Test
  public void aNoticeIsShownToTheVersionsThatItsRangeHolds() {
    String[] ranges = {"{\"andvermin\":\"0.9.9\",\"andvermax\":\"1.0\"}", "{\"andvermin\":\"1.0\"}"}; // the app is 1.0
    for (String range : ranges) {
      com.alsania.event.NewsNoticeInfo notice = new com.google.gson.Gson()
          .fromJson("{\"version\":[" + range + "]}", com.alsania.event.NewsNoticeInfo.class);
      assertTrue(range, com.app.notice.H5NoticeManager.isVersionMatch(notice));
    }
  }
}

/*
 * Drives the app's chat and message screens end to end under Robolectric. Most tests log an
 * account in through TestUsers, open screens through launch(), which records each controller, and
 * talk to a second user through a Smack XMPP connection that peer() opens and records. Messages
 * the app sends are read from a PacketCollector by nextOfType, which parses each body as JSON and
 * filters on its type field. What the app stores is read back through MessageDao. idle() advances
 * the main looper in 100 ms steps with short real sleeps, waitFor() polls a condition over up to
 * 200 such steps, and close() ends screens, services, peers and the shared connection after each
 * test.
 */
package com.rendalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import app.gift.GiftPanel;
import app.gift.model.GiftItem;
import app.gift.ui.GiftPagerAdapter;
import app.message.MessageDao;
import app.message2.ChatConnection;
import chat.entity.MessageInfo;
import chat.service.SJChatService;
import chat.ui.activity.SJChatActivity;
import com.alsania.backend.ChatServer;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageManageInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.net.ApiRequests;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.notificationbox.LoveNotificationActivity;
import com.alsania.ui.notificationbox.PariseNotificationActivity;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.view.ChatViewActivityDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.OpenfireManager;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Private chat between two users over the stand-in chat server, through the app's own chat service and screens (the
 * other user is a plain XMPP client logged in with the account's password), and the message boxes: notices and push
 * settings read back what the app's calls write.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
  /**
   * Every account the tests start uses this password; peer(uid, port) logs in with it, so that
   * overload only works for accounts started with this same value.
   */
  private static final String PASSWORD = "secret";
  /**
   * Controllers that launch() has set up, kept so leave() can pause, stop and destroy them before
   * another user starts or the test ends.
   */
  private final List<ActivityController<?>> launched = new ArrayList<>();
  /**
   * Service controllers built by the tests and by startWithChat; leave() destroys each one and
   * empties the list.
   */
  private final List<ServiceController<?>> services = new ArrayList<>();
  /**
   * Connections opened by peer(); close() disconnects each one after the test.
   */
  private final List<XMPPConnection> peers = new ArrayList<>();

  @After
  public void close() throws ReflectiveOperationException {
    // Screens and services end first, before any connection they may use is cut.
    leave();
    for (XMPPConnection peer : peers) {
      peer.disconnect();
    }
    // ChatConnection is a process-wide singleton, so its login would otherwise carry into the next
    // test.
    ChatConnection.getInstance().disconnect();
    TestUsers.forgetProcessState();
  }

  @Test
  public void aTextReachesThePeerTheServersAckMarksItSentAndTheAnswersListInTheOrderSent() throws Exception {
    // The peer's account is started only to get its user id; startWithChat then makes the app run
    // as the other account.
    int peer = TestUsers.start("13900000062", PASSWORD).getUserId();
    LoginResultInfo me = startWithChat("13900000061");
    // The peer logs in on the chat port that my login result reports.
    XMPPConnection b = peer(peer, me.getXmppPort());
    // A Smack collector queues only packets that arrive after it is made, so it must exist before
    // the chat sends anything.
    PacketCollector toB = b.createPacketCollector(new PacketTypeFilter(Message.class));
    SJChatActivity chat = openChat(peer);

    // Only the single-row assertion below shows that this blank send left nothing stored.
    send(chat, "   "); // blank text: the form drops it
    send(chat, "hello from A");
    // nextText skips any message whose JSON type is not 1, and fails if none comes within 100
    // polls.
    JSONObject text = nextText(toB);
    assertEquals("hello from A", text.getString("message"));
    // Polls the DAO until the row with this text reaches state 3, for up to 200 idle steps.
    waitFor("the server's ack marks the message sent", () -> stored(me.getUserId(), peer, "hello from A") == 3);
    // Exactly one row for this pair means the blank send stored nothing.
    assertEquals("only the text was stored", 1, new MessageDao().listMessages(me.getUserId(), peer, 0, 20).size());

    // The texts alternate between me and the peer; listed() keeps only these texts from the
    // screen, in display order, so the equality checks both that all four show and their order.
    List<String> sent = Arrays.asList("hello from A", "hi from B", "and once more", "once more from B");
    // Each answer carries its own _seq value.
    answer(b, me.getUserId(), sent.get(1), "77");
    waitFor("the answer shows in the chat", () -> texts(chat).contains(sent.get(1)));
    // Each step waits for the one before it, so the four messages are strictly ordered in time.
    send(chat, sent.get(2));
    waitFor("sent", () -> stored(me.getUserId(), peer, sent.get(2)) == 3);
    answer(b, me.getUserId(), sent.get(3), "78");
    waitFor("the next answer shows", () -> texts(chat).contains(sent.get(3)));
    assertEquals("the four show on one screen in the order sent", sent, listed(chat, sent));
  }

  @Test
  public void theEmojiButtonOpensTheEmojiPanelWhileNoViewHasFocus() throws Exception {
    int peer = TestUsers.start("13900000162", PASSWORD).getUserId();
    // Started last, this account is the one the app runs as; no chat service is started, since
    // only the screen is exercised.
    TestUsers.start("13900000161", PASSWORD);
    SJChatActivity chat = openChat(peer);
    // Clears whatever focus the activity gave a view, so the tap happens with no focused view.
    if (chat.getCurrentFocus() != null) {
      chat.getCurrentFocus().clearFocus();
    }
    // tap() waits 400 ms of real time, clicks, then idles 1 s.
    tap(chat.findViewById(com.sssp.sjchat.R.id.iv_chat_emoji));
    assertEquals(View.VISIBLE, chat.findViewById(com.sssp.sjchat.R.id.sj_emoji_view).getVisibility());
  }

  @Test
  public void aGiftFromTheChatsPanelIsPaidFromTheBalanceAndReachesThePeer() throws Exception {
    int peer = TestUsers.start("13900000062", PASSWORD).getUserId();
    LoginResultInfo me = startWithChat("13900000061");
    // Sets the balance in the backend's user row before the panel opens, so the panel must show
    // 100.
    TestBackend.start().state().user(me.getUserId()).put("money", 100);
    XMPPConnection b = peer(peer, me.getXmppPort());
    PacketCollector toB = b.createPacketCollector(new PacketTypeFilter(Message.class));
    SJChatActivity chat = openChat(peer);

    View panel = openGiftPanel(chat);
    // Passing the texts as the message shows what the panel did list when the check fails.
    assertTrue(texts(panel).toString(), texts(panel).containsAll(Arrays.asList("100", "Rose", "Crown")));
    sendGift(panel, "Rose");
    // Waits for the peer to receive a message of type 25 whose giftnote names the gift.
    assertTrue(nextOfType(toB, 25).getString("giftnote").contains("Rose"));
    // The balance falls from 100 to 90, i.e. 100 minus the Rose's price of 10, the same price the
    // bag test reads.
    assertEquals(90, TestBackend.start().state().user(me.getUserId()).optLong("money"));
    waitFor("the gift shows in the chat", () -> texts(chat).toString().contains("Rose"));
  }

  @Test
  public void theAppsGuideGivesAGiftPackWhoseGiftSentFromTheBagCountsDownInTheOpenPanelAndReachesThePeer()
      throws Exception {
    int peer = TestUsers.start("13900000062", PASSWORD).getUserId();
    // No peer connection is opened here: the gift reaches the other user later, when that user
    // starts the app.
    LoginResultInfo me = startWithChat("13900000069");
    SJChatActivity chat = openChat(peer);
    // the background service that home starts syncs the notices; the guide that they bring floats over the screen
    services.add(Robolectric.buildService(ShowselfService.class).create().startCommand(0, 1));
    // fox() looks for a visible ImageView among the window manager's views.
    waitFor("the guide's fox shows", () -> fox() != null);
    tap(fox());
    // Tapping the fox opens a dialog; the latest dialog's decor view holds the guide's texts and
    // button.
    View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertEquals(Arrays.asList("A welcome gift pack: three roses for your bag", "Get the pack"), texts(guide));
    tap(guide.findViewById(R.id.btn_message_action));
    // The table list is fetched once and re-read on each poll below.
    List<JSONObject> claims = TestBackend.start().state().table("pack_claims");
    waitFor("the pack claimed", () -> claims.stream().anyMatch(row -> row.optInt("uid") == me.getUserId()));
    // Once the pack is claimed the fox no longer shows on screen.
    assertNull("the guide is done", fox());

    View panel = openGiftPanel(chat);
    // The packet view's texts come in display order: count, name, price.
    assertEquals("the panel opens on the bag: 3 of Rose at its price", Arrays.asList("3", "Rose", "10"),
        texts(panel.findViewById(R.id.packet_view)));
    sendGift(panel, "Rose");
    // The same view object is read again without reopening the panel, so only a live update can
    // turn 3 into 2.
    assertEquals("the open panel counts it down", Arrays.asList("2", "Rose", "10"),
        texts(panel.findViewById(R.id.packet_view)));
    // No balance was set for this account here; a balance of 0, with the count down by one, shows
    // the gift came from the bag.
    assertEquals("the bag paid for it", 0, TestBackend.start().state().user(me.getUserId()).optLong("money"));

    // Restarting as the peer runs leave(), drops the chat connection and resets the service, so
    // the peer's chat service starts afresh.
    startWithChat("13900000062");
    // The peer opens the chat with my user id and must see the gift that the server kept.
    SJChatActivity theirs = openChat(me.getUserId());
    waitFor("the gift shows in B's chat", () -> texts(theirs).toString().contains("Rose"));
  }

  @Test
  public void theOlderChatKeepsTheBagThatAGiftPackFilled() throws Exception {
    TestUsers.start("13900000167", PASSWORD);
    // Claims the gift pack for the logged-in account before the screen reads the bag.
    assertEquals(0, ApiRequests.getInstance().getGiftPackage(1, context()).get("statuscode")); // three roses
    // no code opens the older chat: it runs from its intent, as Android starts it
    Intent intent = new Intent(context(), ChatActivity.class).putExtra("fuid", 20001).putExtra("fnickname", "Friend");
    ChatActivity chat = launch(Robolectric.buildActivity(ChatActivity.class, intent)).get();
    try {
      // its gift pager has no pages to show the bag on, so the panel's tabs are read
      java.lang.reflect.Field tabs = ChatActivity.class.getDeclaredField("giftTabs");
      tabs.setAccessible(true);
      @SuppressWarnings("unchecked")
      List<GiftBean> bag = ((java.util.Map<String, ArrayList<GiftBean>>) tabs.get(chat)).get("\u80cc\u5305");
      assertEquals("the bag tab holds the pack's gift", 1, bag.size());
      // Name and count are compared as one list, so a failure shows both.
      assertEquals(Arrays.asList("Rose", 3), Arrays.asList(bag.get(0).getName(), bag.get(0).getGiftNum()));
    } finally {
      // In finally, so the login ends even when an assertion fails.
      OpenfireManager.getInstance().disconnect(); // as the screen logged in
    }
  }

  @Test
  public void aGiftPageCreatedAgainIsRedrawnByTheRefresh() {
    // A bare activity serves as the context; no login is needed for the adapter alone.
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    ArrayList<GiftItem> gifts = new ArrayList<>();
    // Ids and names run from 1 to 17, so pages 0 and 1 are full and page 2 holds only the 17th
    // gift.
    for (int i = 0; i < 17; i++) { // three pages of eight
      GiftItem gift = new GiftItem();
      gift.setId("" + (i + 1));
      gift.setName("Gift " + (i + 1));
      gifts.add(gift);
    }
    GiftPagerAdapter pager = new GiftPagerAdapter(screen, gifts, "", new GiftPanel(screen, true));
    FrameLayout container = new FrameLayout(screen);
    // The returned page object is kept to hand back to destroyItem, as a ViewPager would.
    Object first = pager.instantiateItem(container, 0);
    pager.instantiateItem(container, 1);
    pager.instantiateItem(container, 2);
    pager.destroyItem(container, 0, first); // swiped on to the third page
    // Creating page 0 again yields a new GridView with its own adapter.
    GridView again = (GridView) pager.instantiateItem(container, 0); // and back
    AtomicBoolean redrawn = new AtomicBoolean();
    // The observer sits on the recreated grid's adapter, so the refresh must notify this adapter
    // and not only the one from the destroyed page.
    again.getAdapter().registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        redrawn.set(true);
      }
    });
    pager.refreshGrids();
    assertTrue("the page shown again is redrawn", redrawn.get());
  }

  @Test
  public void theChatViewOpenedInARoomListsWhatTheAnchorAndTheUserSendInTurnInTheOrderSent() throws Exception {
    LoginResultInfo me = startWithChat("13900000068");
    // The anchor logs in with its own password, not the shared one, through the three-argument
    // overload.
    XMPPConnection anchor = peer(20001, "anchor1", me.getXmppPort());
    Activity hall = launch(Robolectric.buildActivity(Activity.class)).get();
    AudioShowLauncher.openRoom(hall, 20001, 0, "");
    // peek leaves the intent queued, so getNextStartedActivity below still returns it.
    waitFor("the launcher opens the room", () -> shadowOf(hall).peekNextStartedActivity() != null);
    AudioShowActivity room =
        launch(Robolectric.buildActivity(AudioShowActivity.class, shadowOf(hall).getNextStartedActivity())).get();

    room.liveShowView.findViewById(R.id.live_show_anchor_avatar).performClick(); // the anchor's card
    // Gives the card dialog time to open before its chat button is read from the latest dialog.
    idle(2000);
    // The chat button starts the chat view from the room; its intent is taken from the room's
    // shadow.
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_profile_chat).performClick();
    ChatViewActivityDialog chat =
        launch(Robolectric.buildActivity(ChatViewActivityDialog.class, shadowOf(room).getNextStartedActivity())).get();
    List<String> sent = Arrays.asList("welcome to my room", "thanks", "enjoy the show", "I will");
    // The anchor speaks first, then the turns alternate; each _seq differs from the others.
    answer(anchor, me.getUserId(), sent.get(0), "79");
    waitFor("the chat view shows it", () -> texts(chat).contains(sent.get(0)));
    send(chat, sent.get(1));
    // stored() looks up the row under the anchor's user id as the peer.
    waitFor("sent", () -> stored(me.getUserId(), 20001, sent.get(1)) == 3);
    answer(anchor, me.getUserId(), sent.get(2), "80");
    waitFor("the next one shows", () -> texts(chat).contains(sent.get(2)));
    send(chat, sent.get(3));
    waitFor("sent", () -> stored(me.getUserId(), 20001, sent.get(3)) == 3);
    assertEquals("the four in the order sent", sent, listed(chat, sent));
  }

  @Test
  public void aMessageFromThePeerCountsUnreadInTheMessageListUntilTheChatIsOpened() throws Exception {
    int peer = TestUsers.start("13900000062", PASSWORD).getUserId();
    LoginResultInfo me = startWithChat("13900000061");
    XMPPConnection b = peer(peer, me.getXmppPort());
    PacketCollector toB = b.createPacketCollector(new PacketTypeFilter(Message.class));
    // The list is open before the answer arrives, so the row must appear while the screen shows.
    ActivityController<MessageActivity> list = launch(Robolectric.buildActivity(MessageActivity.class));

    answer(b, me.getUserId(), "are you there", "78");
    waitFor("the list shows the conversation", () -> texts(list.get()).contains("are you there"));
    assertEquals(1, new MessageDao().getNotReadNum(me.getUserId(), peer));
    // texts() returns whole strings, so this matches a view whose text is exactly "1".
    assertTrue(texts(list.get()).contains("1"));

    ListView rows = list.get().findViewById(R.id.lv_system_notification);
    // Clicks the first row as if touched, which starts the chat for that conversation.
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    // Opening the chat from the list's intent is what clears the unread count checked next.
    launch(Robolectric.buildActivity(SJChatActivity.class, shadowOf(list.get()).getNextStartedActivity()));
    assertEquals(0, new MessageDao().getNotReadNum(me.getUserId(), peer));
    // nextOfType fails with an AssertionError if no type 4 message reaches the peer within 100
    // polls.
    assertEquals("the peer is told that A read it", 4, nextOfType(toB, 4).getInt("type"));
  }

  @Test
  public void aTextToAPeerWhoIsOfflineArrivesWhenThePeerLogsIn() throws Exception {
    int peer = TestUsers.start("13900000062", PASSWORD).getUserId();
    LoginResultInfo me = startWithChat("13900000061");
    // The peer has no connection yet, so the text can only be kept by the server.
    SJChatActivity chat = openChat(peer);

    send(chat, "while you were away");
    waitFor("the server keeps it and acks it", () -> stored(me.getUserId(), peer, "while you were away") == 3);
    // The peer logs in only after the ack; the text must now come to it from the server.
    XMPPConnection b = peer(peer, me.getXmppPort());
    PacketCollector toB = b.createPacketCollector(new PacketTypeFilter(Message.class));
    assertEquals("while you were away", nextText(toB).getString("message"));
  }

  @Test
  public void theOlderChatClientLogsInAfterTheAppsStartAndItsTextReachesThePeer() throws Exception {
    int peer = TestUsers.start("13900000062", PASSWORD).getUserId();
    // The app's start runs, but no SJChatService is built, so only OpenfireManager holds a chat
    // login.
    LoginResultInfo me = TestUsers.start("13900000061", PASSWORD);
    XMPPConnection b = peer(peer, me.getXmppPort());
    PacketCollector toB = b.createPacketCollector(new PacketTypeFilter(Message.class));
    OpenfireManager openfire = OpenfireManager.getInstance(); // as the background service and ChatActivity log in
    try {
      // login() returns whether it succeeded; it connects for the given user id.
      assertTrue("the login over the server's TLS", openfire.login(me.getUserId()));
      // The body uses type 1, the type nextText filters on.
      openfire.sendChatMessage("" + peer, new JSONObject().put("message", "from the older client").put("type", 1)
          .toString(), context());
      assertEquals("from the older client", nextText(toB).getString("message"));
    } finally {
      // Disconnects even when an assertion fails, since OpenfireManager is a singleton.
      openfire.disconnect();
    }
  }

  @Test
  public void sendingWithoutABoundPhoneOpensTheBindScreenAndSendsNothing() throws Exception {
    int uid = TestUsers.start("13900000063", PASSWORD).getUserId();
    // the user unbinds the phone on the settings' bind screen, with the code that the backend sent to it
    BindPhoneActivity unbind = Robolectric.buildActivity(BindPhoneActivity.class,
        new Intent(context(), BindPhoneActivity.class).putExtra("bindPhoneStatus", 1)).setup().get();
    // Asks the backend for a code; it lands in the backend's codes table.
    unbind.findViewById(R.id.btn_get_pin).performClick();
    List<JSONObject> codes = TestBackend.start().state().table("codes");
    waitFor("a code sent", () -> codes.stream().anyMatch(row -> row.optString("phone").equals("13900000063")));
    idle(500);
    ((EditText) unbind.findViewById(R.id.et_findpass_pin)).setText(codes.stream()
        .filter(row -> row.optString("phone").equals("13900000063")).findFirst().get().optString("code"));
    unbind.findViewById(R.id.tv_findpass_getidentify_submit).performClick();
    // The screen finishing is taken as the sign that the unbind went through.
    waitFor("the phone unbound", unbind::isFinishing);
    // Logs in again after the unbind, then opens a chat with user 20001.
    TestUsers.start("13900000063", PASSWORD);
    SJChatActivity chat = openChat(20001);

    send(chat, "hello");
    // The next activity started on the application must be the bind screen.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
    // No row for this pair: the send stored nothing.
    assertEquals(0, new MessageDao().listMessages(uid, 20001, 0, 20).size());
  }

  @Test
  public void noticesListWhoFollowedPraisedAndCommentedOnMyPhotoWithItsVoiceNote() throws Exception {
    int me = TestUsers.start("13900000064", PASSWORD).getUserId();
    // Small temp files give the upload a picture and a voice file to send.
    File picture = File.createTempFile("photo", ".jpg");
    Files.write(picture.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
    File voice = File.createTempFile("voice", ".aac");
    Files.write(voice.toPath(), new byte[] {1, 2, 3});
    ApiRequests api = ApiRequests.getInstance();
    assertEquals(0, api.uploadPhoto("at the sea", picture.getPath(), 0, -1, "", voice.getPath(), 3, context())
        .get("statuscode"));
    @SuppressWarnings("unchecked")
    List<PhotoInfo> album = (List<PhotoInfo>) api.getUserAlbumWithUid(me, 0, 0, 0, 20, context()).get("album");
    // A non-empty audio URL on the first album entry shows the voice file was attached.
    assertTrue("the voice note went up with the photo", !album.get(0).getAudio_url().isEmpty());
    // The photo id is used by the praise and comment calls below.
    int pid = album.get(0).getPid();

    // A nickname of its own lets the notice screens be checked for it.
    register("13900000065", "Bee");
    // The calls that follow run as this other user.
    int other = TestUsers.start("13900000065", PASSWORD).getUserId();
    // The follow that the love notice screen must list.
    api.updateFriendship(me, 1, context());
    api.interactWithObject(pid, "praisephoto", null, 0, me, 0, context());
    api.replyPhotoComment(1, pid, me, other, "Bee", me, "tester", "lovely sea", context());

    // Back as the photo's owner, whose notice screens are read.
    TestUsers.start("13900000064", PASSWORD);
    assertTrue(texts(launch(Robolectric.buildActivity(LoveNotificationActivity.class)).get()).contains("Bee"));
    assertTrue(texts(launch(Robolectric.buildActivity(PariseNotificationActivity.class)).get()).contains("Bee"));
    assertTrue(texts(launch(Robolectric.buildActivity(DiscussNotificationAcitvity.class)).get()).toString()
        .contains("lovely sea"));
  }

  @Test
  public void pushSettingsReadBackWhatTheSwitchesSet() throws Exception {
    int me = TestUsers.start("13900000066", PASSWORD).getUserId();
    ApiRequests api = ApiRequests.getInstance();
    // Follows 20001, which then shows as a member with push on.
    api.updateFriendship(20001, 1, context());
    assertEquals("followed anchors notify by default", 1, members(api, me).get(0).getPush());

    api.setMessagePush(1, 20001, 4, context()); // the app sends 1 to switch a member off
    assertEquals(0, members(api, me).get(0).getPush());
    api.setAllMessagePush(1, context()); // and the same for the whole switch
    // With the whole switch off, push_switch reads 0 and no member list comes back.
    assertEquals(0, api.getMessageInfo(0, 20, me, 4, context()).get("push_switch"));
    assertNull(api.getMessageInfo(0, 20, me, 4, context()).get("members"));
    api.setAllMessagePush(0, context());
    // Turning the whole switch back on returns the one followed member.
    assertEquals(1, members(api, me).size());
  }

  @SuppressWarnings("unchecked")
  private static List<MessageManageInfo> members(ApiRequests api, int me) {
    HashMap<Object, Object> reply = api.getMessageInfo(0, 20, me, 4, context());
    assertEquals(1, reply.get("push_switch"));
    return (List<MessageManageInfo>) reply.get("members");
  }

  /**
   * Logs the account in from the app's start, then runs the chat service that the start asks Android for. Robolectric
   * keeps the app's statics between tests in one process: the earlier user's screens, services and connection end
   * first, as a new process has them.
   */
  private LoginResultInfo startWithChat(String account) throws Exception {
    // Screens and services from the earlier user end before the new login.
    leave();
    ChatConnection.getInstance().disconnect();
    // Clears SJChatService's private static instance, so no earlier test's service object stays
    // referenced there.
    java.lang.reflect.Field service = SJChatService.class.getDeclaredField("instance");
    service.setAccessible(true);
    service.set(null, null);
    LoginResultInfo me = TestUsers.start(account, PASSWORD);
    // The login asks Android to start a service; the intent it queued is used to build that
    // service here.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    // Recorded so leave() destroys it before the next user starts.
    services.add(Robolectric.buildService(SJChatService.class, started).create().startCommand(0, 1));
    // The service's login is done once the shared ChatConnection reports connected.
    waitFor("the chat service logged in", () -> ChatConnection.getInstance().isConnected());
    return me;
  }

  /** An account with a nickname of its own, registered through the app's own call (after a start). */
  private static void register(String account, String nickname) {
    TestUsers.register(account, PASSWORD, nickname);
  }

  /** The other user, as a plain XMPP client logged in with the account's password. */
  private XMPPConnection peer(int uid, int port) throws Exception {
    // Uses the shared password, so the uid must belong to an account started with it.
    return peer(uid, PASSWORD, port);
  }

  private XMPPConnection peer(int uid, String password, int port) throws Exception {
    ConnectionConfiguration config = new ConnectionConfiguration(ChatServer.HOST, port);
    // With SecurityMode.enabled Smack uses TLS when the server offers it.
    config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
    XMPPConnection connection = new XMPPConnection(config);
    connection.connect();
    // Logs in by user id with the resource "peer".
    connection.login(String.valueOf(uid), password, "peer");
    // Recorded so close() disconnects it.
    peers.add(connection);
    return connection;
  }

  /** The peer's chat message to me, in the app's JSON. */
  private static void answer(XMPPConnection peer, int to, String text, String seq) throws Exception {
    // dateline is whole seconds: 12,345 ms gives 12.
    JSONObject body = new JSONObject().put("message", text).put("type", 1).put("_seq", seq)
        .put("dateline", System.currentTimeMillis() / 1000).put("name", "Bee");
    // Addressed to the app user's id at the server's service name, with no listener for replies.
    peer.getChatManager().createChat(to + "@" + peer.getServiceName(), null).sendMessage(body.toString());
  }

  /** The chat with a user, opened from the user's card. */
  private SJChatActivity openChat(int fuid) throws Exception {
    // The card reads the user's id from the "id" extra.
    Intent intent = new Intent(context(), CardActivity.class).putExtra("id", fuid);
    CardActivity card = launch(Robolectric.buildActivity(CardActivity.class, intent)).get();
    // The chat button starts SJChatActivity; its intent is taken from the card's shadow.
    card.findViewById(R.id.btn_other_chat).performClick();
    return launch(Robolectric.buildActivity(SJChatActivity.class, shadowOf(card).getNextStartedActivity())).get();
  }

  /** The chat's gift panel, opened from the chat's gift button. */
  private static View openGiftPanel(SJChatActivity chat) throws Exception {
    tap(chat.findViewById(R.id.iv_chat_send_gift));
    // The gift panel opens as a dialog; its decor view holds the panel's views.
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }

  /** A tap on the chat's or its gift panel's views, which take a tap within 400 ms (of the clock) of another for a double tap. */
  private static void tap(View view) throws Exception {
    Thread.sleep(400);
    view.performClick();
    // Lets work posted by the click run before the caller reads the screen.
    idle(1000);
  }

  /** Taps the gift with this name on the panel's page that shows, and sends it. */
  private static void sendGift(View panel, String name) throws Exception {
    // Only a grid that isShown is searched, so the pager's hidden pages are skipped.
    for (GridView grid : grids(panel, new ArrayList<>())) {
      for (int i = 0; grid.isShown() && i < grid.getChildCount(); i++) {
        // texts() gives whole strings, so the cell must show exactly this name.
        if (texts(grid.getChildAt(i)).contains(name)) {
          // Selects the gift, then presses the panel's send button.
          tap(grid.getChildAt(i).findViewById(R.id.ll_show_gift));
          tap(panel.findViewById(R.id.bt_show_send_bt));
          return;
        }
      }
    }
    throw new AssertionError("the panel shows no " + name + ": " + texts(panel));
  }

  /**
   * Collects every GridView in the tree, depth first, into the given list and returns it.
   */
  private static List<GridView> grids(View view, List<GridView> grids) {
    if (view instanceof GridView) {
      grids.add((GridView) view);
    }
    // The instanceof test in the loop condition stops at views that have no children.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      grids(((ViewGroup) view).getChildAt(i), grids);
    }
    return grids;
  }

  /** Closes the screens and services that the user has left, as Android does. */
  private void leave() {
    // Pause, stop and destroy run in that order, as the lifecycle needs.
    for (ActivityController<?> controller : launched) {
      controller.pause().stop().destroy();
    }
    // Emptied so a later leave() does not destroy the same controllers again.
    launched.clear();
    for (ServiceController<?> service : services) {
      service.destroy();
    }
    services.clear();
  }

  /** The guide's fox that floats over the app, or null. */
  private static View fox() {
    // The application context's window manager holds views added over the app.
    WindowManager windows = (WindowManager) context().getSystemService(android.content.Context.WINDOW_SERVICE);
    for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
      // getGlobalVisibleRect returns false when no part of the view shows, so a hidden fox yields
      // null.
      if (view instanceof ImageView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
        return view;
      }
    }
    return null;
  }

  /** The texts of the list that show on the chat, in the order shown. */
  private static List<String> listed(Activity chat, List<String> list) {
    // retainAll keeps the shown order: shown [name, "hello", "x", "hi"] with list ["hello", "hi"]
    // gives ["hello", "hi"]; a text shown twice stays twice.
    List<String> shown = new ArrayList<>(texts(chat));
    shown.retainAll(list);
    return shown;
  }

  private <A extends Activity> ActivityController<A> launch(ActivityController<A> controller) throws Exception {
    // setup() runs the activity through create, start and resume and makes it visible; the
    // controller is recorded for leave().
    launched.add(controller.setup());
    // Two seconds of idle let the screen's posted and network work complete.
    idle(2000);
    return controller;
  }

  private static void send(Activity chat, String text) throws Exception {
    ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
    // The send button reads the text box as set just above.
    chat.findViewById(R.id.btn_chat_send).performClick();
    idle(1000);
  }

  /** The send state of my message with this text (3 sent), or -1. */
  private static int stored(int me, int peer, String text) {
    // Scans the first 20 rows for the pair and returns the state of the first row with this text.
    for (MessageInfo message : new MessageDao().listMessages(me, peer, 0, 20)) {
      if (text.equals(message.getMessage())) {
        return message.getState();
      }
    }
    // -1 marks that no row has this text yet.
    return -1;
  }

  private static JSONObject nextText(PacketCollector collector) throws Exception {
    return nextOfType(collector, 1);
  }

  private static JSONObject nextOfType(PacketCollector collector, int type) throws Exception {
    // At most 100 polls, idling 100 ms only after an empty poll, so queued messages drain without
    // waiting.
    for (int i = 0; i < 100; i++) {
      Message message = (Message) collector.pollResult();
      // A body that is not JSON makes the JSONObject constructor throw.
      JSONObject body = message == null ? null : new JSONObject(message.getBody());
      // The default of -1 means a body without a type never matches.
      if (body != null && body.optInt("type", -1) == type) {
        return body;
      }
      if (message == null) {
        idle(100);
      }
    }
    throw new AssertionError("no message of type " + type + " came");
  }

  private static List<String> texts(Activity activity) {
    return texts(activity.getWindow().getDecorView());
  }

  private static List<String> texts(View view) {
    return TestScreens.texts(view, new ArrayList<>());
  }

  private static android.content.Context context() {
    return RuntimeEnvironment.getApplication();
  }

  private static void waitFor(String what, BooleanSupplier done) throws Exception {
    // At most 200 steps of 100 ms, i.e. about 20 s of looper time, stopping as soon as the
    // condition holds.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      idle(100);
    }
    // Checked once more, so a timeout fails with the description of what never happened.
    assertTrue(what, done.getAsBoolean());
  }

  private static void idle(long millis) throws InterruptedException {
    // Runs in whole 100 ms steps: idle(2000) is 20 steps and idle(500) is 5.
    for (long spent = 0; spent < millis; spent += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // The real 20 ms sleep lets other threads, such as the XMPP ones, progress between looper
      // steps.
      Thread.sleep(20);
    }
  }
}

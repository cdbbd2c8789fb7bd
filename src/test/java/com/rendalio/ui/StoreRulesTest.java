/*
 * Drives the app's store, wallet, recharge, exchange and holdings screens in Robolectric against
 * the test backend, then checks both the screens and the backend's stored user records. Each test
 * logs a user in through TestUsers and edits that user's record through state(). It opens screens
 * with launch, acts through tap and confirm, and reads results from the views, toasts, dialogs and
 * backend tables. Every action ends in settle, which runs the main looper until the backend stops
 * receiving requests, so assertions only see finished replies. Controllers opened by launch are
 * kept in launched so that close can tear them down after each test.
 */
package com.rendalio.ui;

import static com.rendalio.ui.TestScreens.frames;
import static com.rendalio.ui.TestScreens.shown;
import static com.rendalio.ui.TestScreens.shownWhole;
import static com.rendalio.ui.TestScreens.texts;
import static com.rendalio.ui.TestScreens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.alsania.backend.BackendState;
import com.alsania.backend.StandInBackend;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.net.ApiRequests;
import com.alsania.ui.ConvertActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.LoginNotifyPropDetialActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.MyClothActivity;
import com.alsania.my.activity.PrettySignActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.RechargeActivity;
import com.alsania.ui.RechargePayActivity;
import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.StorActivity;
import com.alsania.ui.StorePropDetialActivity;
import com.alsania.ui.VIPActivity;
import com.alsania.ui.VipMoreActivity;
import com.alsania.ui.WardMoreActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.ui.YBWebviewRecharge;
import com.alsania.ui.ConvertMoneyActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The store and wallet's rules against the stand-in backend, through the app's own calls and screens: the store lists
 * the catalogue and the balance, buys lower the balance (or prompt a recharge when it is short) and show in the user's
 * own lists, vehicles and clothes are put in use, recharge orders stay unpaid, and exchange moves diamonds into coins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts have their widths, so a title cut short shows
public class StoreRulesTest {
  private static final String PASSWORD = "secret";
  /**
   * Every controller opened by launch, in order; close destroys them all, and leave takes one out
   * early so it is not destroyed twice.
   */
  private final List<ActivityController<?>> launched = new ArrayList<>();

  /**
   * Destroys every screen still open, then clears the per-process state that TestUsers keeps, so
   * the next test starts logged out with no screens open.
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
   * Works on the backend that TestBackend.start returns; the user records it hands out are live,
   * so a put on one changes what the next request sees.
   */
  private static BackendState state() throws Exception {
    return TestBackend.start().state();
  }

  /**
   * Extras come in key/value pairs, so the array needs an even length and String keys. An Integer
   * goes in as an int extra, and any other Serializable value except a String goes in as a
   * Serializable, which is how the Boolean for enter_vip and the PropInfo pass. Anything else is
   * cast to String.
   */
  private <T extends Activity> T launch(Class<T> type, Object... extras) throws Exception {
    Intent intent = new Intent(context(), type);
    for (int i = 0; i < extras.length; i += 2) {
      if (extras[i + 1] instanceof Integer) {
        intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
      } else if (extras[i + 1] instanceof java.io.Serializable && !(extras[i + 1] instanceof String)) {
        intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
      } else {
        intent.putExtra((String) extras[i], (String) extras[i + 1]);
      }
    }
    return launch(type, intent);
  }

  /**
   * Runs the activity through setup (create, start, resume), records the controller for teardown,
   * and waits for its first replies before returning it.
   */
  private <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    launched.add(controller);
    settle();
    return controller.get();
  }

  /**
   * Opens the activity that the intent names; the intent must carry an explicit component, such as
   * one read back from getNextStartedActivity.
   */
  private Activity launch(Intent intent) throws Exception {
    return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
  }

  /** Lets the replies come back with the app's clock moving, until the backend has been quiet for a while. */
  private static void settle() throws Exception {
    StandInBackend backend = TestBackend.start();
    // seen holds the request count from the previous round; -1 makes the first round count as a
    // change.
    int seen = -1;
    // Runs at least 8 rounds and at most 60, each moving the app's clock 200 ms, so between 1.6 s
    // and 12 s of app time. It stops early once 4 rounds in a row add no request while the backend
    // is idle.
    for (int round = 0, quiet = 0; round < 60 && (round < 8 || quiet < 4); round++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(25);
      int calls = backend.requests().size();
      // Any new request or a busy backend resets the quiet streak to zero.
      quiet = calls == seen && !backend.busy() ? quiet + 1 : 0;
      seen = calls;
    }
  }

  /** The first shown text view under the root whose text holds the text, or null. */
  private static TextView text(View root, String text) {
    // A view that is not VISIBLE hides its whole subtree, so the search does not go into it.
    if (root.getVisibility() != View.VISIBLE) {
      return null;
    }
    // Matches on a substring, and only if some part of the view lies on screen.
    if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)
        && root.getGlobalVisibleRect(new android.graphics.Rect())) {
      return (TextView) root;
    }
    // Searches depth-first in child order, so the first match in layout order wins.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      TextView found = text(((ViewGroup) root).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static boolean shows(Activity activity, String text) {
    return text(activity.getWindow().getDecorView(), text) != null;
  }

  /**
   * Collects every text on the screen first, so a failed check prints what the screen showed.
   */
  private static void assertShows(Activity activity, String text) {
    List<String> texts = new ArrayList<>();
    texts(activity.getWindow().getDecorView(), texts);
    assertTrue(activity.getLocalClassName() + " doesn't show " + text + "; it shows " + texts, shows(activity, text));
  }

  /** The cell (by its id) in the list row that shows the text. */
  private static View cell(Activity activity, String text, int id) {
    // Looks up the id only within the matched text view's parent. The cell must therefore sit in
    // the same group as that text, and a missing text fails with a NullPointerException.
    return ((View) text(activity.getWindow().getDecorView(), text).getParent()).findViewById(id);
  }

  private static void tap(View view) throws Exception {
    Thread.sleep(450); // the app drops a second tap within 400 ms
    view.performClick();
    settle();
  }

  /**
   * ShadowDialog keeps the most recently shown dialog, even after another screen opens, so this is
   * the dialog from the last action.
   */
  private static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull("no dialog", dialog);
    return dialog;
  }

  private static String dialogText() {
    // The message text of the notice dialog, for example the money shortage note shown after a buy
    // fails.
    return ((TextView) dialog().findViewById(R.id.tv_custom_notice_dialog_note)).getText().toString();
  }

  /** Confirms the notice dialog on top. */
  private static void confirm() throws Exception {
    tap(dialog().findViewById(R.id.btn_custom_notice_dialog_right));
  }

  /** A more-screen with one item: its title shows whole, and the row's empty second cell shows no buttons. */
  private static void assertOneItemRow(Activity screen, String title) {
    // The checks run in order: the title text and its width on screen, then the first cell, then
    // the second cell.
    TextView titleView = screen.findViewById(R.id.tv_nav_title);
    assertEquals(title, titleView.getText().toString());
    assertTrue(title + " is covered", shownWhole(titleView));
    View first = screen.findViewById(R.id.user_card_motoring_use1); // a VIP card has only its renew button
    // The first cell counts as present when either its use button or its cancel/renew button is
    // shown.
    assertTrue(shown(first != null ? first : screen.findViewById(R.id.user_card_motoring_cancleuser1)));
    for (int button : new int[] {R.id.user_card_motoring_use2, R.id.user_card_motoring_cancleuser2}) {
      View shown = screen.findViewById(button); // as the list scrolls to it
      // A second-cell button passes when it is missing, hidden, or laid out at zero height.
      assertFalse(title + " shows a button in the empty cell", shown != null && shown.isShown() && shown.getHeight() > 0);
    }
  }

  /** Leaves a screen for another of its kind (closed as Android does, so replies reach the next one). */
  private void leave(Activity screen) {
    // Destroying the old screen before the next launch leaves only one screen of this kind to
    // receive replies.
    for (ActivityController<?> controller : launched) {
      if (controller.get() == screen) {
        controller.pause().stop().destroy();
        // Returning straight after the removal keeps the loop from going on over a list it has
        // just changed.
        launched.remove(controller);
        return;
      }
    }
  }

  /**
   * The logged-in user's record, read fresh from the backend on each call.
   */
  private static JSONObject me(LoginResultInfo login) throws Exception {
    return state().user(login.getUserId());
  }

  @Test
  public void theStoreListsItsGoodsAndABoughtVehicleLowersTheBalanceAndCanBeUsed() throws Exception {
    LoginResultInfo login = TestUsers.start("13900000041", PASSWORD);
    // 6000 coins: after the first buy, 1000 remain, so Red Roadster costs 5000.
    me(login).put("money", 6000);
    StorActivity store = launch(StorActivity.class);
    assertEquals("6000", ((TextView) store.findViewById(R.id.textView_store_my_money)).getText().toString());
    assertShows(store, "Blue Cruiser");

    tap(cell(store, "Red Roadster", R.id.rl_store_item_layout1));
    tap(dialog().findViewById(R.id.bt_buy));
    confirm();
    // The backend record is checked first and then the toast; the store label is read last because
    // it updates only after the broadcast-driven balance request.
    assertEquals(1000, me(login).getLong("money"));
    assertEquals("bought Red Roadster", ShadowToast.getTextOfLatestToast());
    // the buy's broadcast asks the store for the balance again
    assertEquals("1000", ((TextView) store.findViewById(R.id.textView_store_my_money)).getText().toString());

    // The 1000 left is too little for Blue Cruiser, so the buy goes no further than the shortage
    // dialog.
    tap(cell(store, "Blue Cruiser", R.id.rl_store_item_layout2));
    tap(dialog().findViewById(R.id.bt_buy));
    confirm();
    assertEquals("money shortage", dialogText());
    assertEquals(1000, me(login).getLong("money"));
    // Confirming the shortage dialog leads to the recharge screen rather than a second attempt.
    confirm();
    assertEquals(YBDepositPayActivity.class.getName(),
        shadowOf(store).getNextStartedActivity().getComponent().getClassName());

    // The vehicle list must hold only what was bought: the roadster shows and the cruiser, never
    // paid for, does not.
    MotoringMoreActivity vehicles = launch(MotoringMoreActivity.class, "id", login.getUserId());
    assertShows(vehicles, "Red Roadster");
    assertOneItemRow(vehicles, "座驾");
    assertFalse(shows(vehicles, "Blue Cruiser"));
    // Using the vehicle turns the label on its button into the cancel text. Launching a second
    // list shows that the backend kept that state and that the first screen is not just showing
    // its own label.
    tap(vehicles.findViewById(R.id.user_card_motoring_use1));
    assertEquals("取消", ((TextView) vehicles.findViewById(R.id.user_card_motoring_use1)).getText().toString());
    MotoringMoreActivity again = launch(MotoringMoreActivity.class, "id", login.getUserId());
    assertEquals("取消", ((TextView) again.findViewById(R.id.user_card_motoring_use1)).getText().toString());
  }

  @Test
  public void aTurnedStoreRestartsTheAppFromItsStartAsEveryScreenDoes() throws Exception {
    TestUsers.start("13900000049", PASSWORD);
    // Built without launch, so the controller stays out of launched; the test then recreates it by
    // hand.
    ActivityController<StorActivity> store = Robolectric.buildActivity(StorActivity.class).setup();
    settle(); // the tabs come with the store's reply
    // BaseActivity asks for the launcher and ends the process; here that end is this exception
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }

      // Left empty so that installing this manager and every other permission check go through.
      @Override
      public void checkPermission(java.security.Permission permission) {}
    });
    try {
      // If recreate returns normally, no restart happened and the test fails.
      store.recreate(); // as a turn of the device does: the tabs are re-created before the restart
      fail("the store came back");
    } catch (SecurityException exit) {
      assertEquals(LoadingActivity.class.getName(),
          shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    } finally {
      System.setSecurityManager(null);
    }
  }

  @Test
  public void theStoresVipAndGuardTabsListTheirGoodsAndABoughtVipShowsInTheVipCardsAndRenews() throws Exception {
    LoginResultInfo login = TestUsers.start("13900000042", PASSWORD);
    me(login).put("money", 10000);
    StorActivity store = launch(StorActivity.class, "enter_vip", true); // as the room opens it
    assertShows(store, "Gold VIP");
    tap(cell(store, "Purple VIP", R.id.rl_store_item_layout1));
    tap(dialog().findViewById(R.id.bt_buy));
    confirm();
    // 10000 down to 7000, so Purple VIP costs 3000. The store label must show the same figure.
    assertEquals(7000, me(login).getLong("money"));
    assertEquals("7000", ((TextView) store.findViewById(R.id.textView_store_my_money)).getText().toString());
    tap(text(store.getWindow().getDecorView(), context().getString(R.string.store_tab_guard)));
    // Drawing the window twice, with settle after each draw, lets the pager finish moving to the
    // guard tab before the list is read.
    for (int frame = 0; frame < 2; frame++) { // the pager scrolls to the tab as the screen is drawn
      store.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
      settle();
    }
    assertShows(store, "Gold Guard");
    tap(cell(store, "Silver Guard", R.id.rl_store_item_layout1));
    // Collects every text in the buy dialog; the check only needs each expected string to appear
    // somewhere in it, not in any order.
    List<String> guard = texts(dialog().getWindow().getDecorView(), new ArrayList<>());
    assertTrue(guard.toString(), guard.containsAll(List.of("Silver Guard", "8000蜜钻", "7000蜜钻", "Guards an anchor for a month")));

    VipMoreActivity cards = launch(VipMoreActivity.class, "id", login.getUserId());
    assertShows(cards, "Purple VIP");
    assertOneItemRow(cards, "我的会员");
    // On a VIP card the cancel/renew slot is the renew button; its buy dialog and confirm charge
    // the renewal.
    tap(cards.findViewById(R.id.user_card_motoring_cancleuser1));
    tap(dialog().findViewById(R.id.bt_buy));
    confirm();
    // The renewal costs 2800 from the 7000 left, so 4200 remain.
    assertEquals(7000 - 2800, me(login).getLong("money"));

    VIPActivity board = launch(VIPActivity.class);
    // VIPActivity reads the days left on the VIP that was bought and then renewed.
    assertShows(board, "Purple VIP: 60 days left");

    // a second VIP's card shows beside the first
    me(login).put("money", 10000);
    // Buys a second VIP straight through the API, after resetting the balance so the buy cannot
    // fall short.
    assertEquals(0, ApiRequests.getInstance().buyVip(503, context()).get("statuscode"));
    leave(cards);
    cards = launch(VipMoreActivity.class, "id", login.getUserId());
    Rect purple = new Rect();
    Rect gold = new Rect();
    assertTrue(text(cards.getWindow().getDecorView(), "Purple VIP").getGlobalVisibleRect(purple));
    assertTrue(text(cards.getWindow().getDecorView(), "Gold VIP").getGlobalVisibleRect(gold));
    // Side by side means Gold VIP starts at or right of Purple VIP's right edge, on the same top
    // line.
    assertTrue(purple + " beside " + gold, gold.left >= purple.right && gold.top == purple.top);
  }

  @Test
  public void aPrettyNumbersPictureFillsItsCellUnderItsPriceAndValidity() throws Exception {
    // Logs in as the anchor account from the starting data and passes its user id to the screen.
    int anchor = TestUsers.start("anchor1", "anchor1").getUserId(); // holds 88888 in the starting data
    PrettySignActivity pretty = launch(PrettySignActivity.class, "current_user_id", anchor);
    View cell = pretty.findViewById(R.id.rl_motoring1);
    ImageView picture = pretty.findViewById(R.id.iv_card_motoring_icon1);
    frames(pretty.getWindow().getDecorView()); // the picture fades in
    assertTrue(shown(picture));
    // The picture must take the cell's exact width and height, compared as a single "WxH" string.
    assertEquals(cell.getWidth() + "x" + cell.getHeight(), picture.getWidth() + "x" + picture.getHeight());
    // The file is read relative to the working directory, the module root. The check compares the
    // picture's middle pixel with the drawable's first pixel, both as hex strings.
    int placeholder = BitmapFactory.decodeFile("src/main/res/drawable/icon_goldingot.png").getPixel(0, 0); // 88888's
    assertEquals(Integer.toHexString(placeholder),
        Integer.toHexString(TestScreens.middlePixel(picture)));
    assertEquals("蜜钻：50000", ((TextView) pretty.findViewById(R.id.tv_pretty_price1)).getText().toString());
    assertTrue(shown(pretty.findViewById(R.id.tv_pretty_price1)));
    assertTrue(shown(pretty.findViewById(R.id.rv_card_motoring_effective1)));
  }

  @Test
  public void aGuardBoughtInTheRoomShowsWithItsAnchorAndAShortRenewPromptsARecharge() throws Exception {
    LoginResultInfo login = TestUsers.start("13900000043", PASSWORD);
    me(login).put("money", 9000);
    Activity hall = launch(Activity.class);
    AudioShowLauncher.openRoom(hall, 20001, 0, "");
    settle();
    AudioShowActivity room = (AudioShowActivity) launch(shadowOf(hall).getNextStartedActivity());
    // Opens the guard panel straight from the room's input fragment rather than by tapping the
    // treasure box.
    room.inputFragment.onTreasureItemClick(1, 0, 0); // the treasure box's guard entry
    settle();
    assertNotNull("the panel lists the guards", text(dialog().getWindow().getDecorView(), "Gold Guard"));
    GridView panel = views(dialog().getWindow().getDecorView(), GridView.class).get(0);
    // Taps a fresh item view built by the adapter for position 0, not one of the grid's own
    // children.
    tap(panel.getAdapter().getView(0, null, panel)); // the first guard, Silver Guard
    tap(dialog().findViewById(R.id.bt_buy));
    confirm();
    assertEquals("bought Silver Guard", ShadowToast.getTextOfLatestToast());
    // 9000 down to 1000, so Silver Guard costs the 8000 that its dialog listed.
    assertEquals(1000, me(login).getLong("money"));

    WardMoreActivity guards = launch(WardMoreActivity.class, "id", login.getUserId());
    assertShows(guards, "Anchor One");
    assertOneItemRow(guards, "守护");
    String turnOn = context().getString(R.string.ward_car_switch_on);
    assertFalse(shows(guards, turnOn));
    // The nav bar's right button switches the guard display. Only a newly launched list shows the
    // turn-on text, because the backend holds the switch state.
    tap(guards.findViewById(R.id.btn_nav_right));
    assertTrue(shows(launch(WardMoreActivity.class, "id", login.getUserId()), turnOn));

    // Renewing with 1000 left is short, so the shortage dialog comes up. Its right button offers
    // the free-money text, and the balance does not change.
    tap(guards.findViewById(R.id.user_card_motoring_cancleuser1));
    tap(dialog().findViewById(R.id.bt_buy));
    confirm();
    assertEquals("money shortage", dialogText());
    assertEquals(context().getString(R.string.get_money_free),
        ((TextView) dialog().findViewById(R.id.btn_custom_notice_dialog_right)).getText().toString());
    assertEquals(1000, me(login).getLong("money"));
  }

  @Test
  public void rechargeListsDifferByPaymentTypeAndOrdersAreKeptAndStayUnpaid() throws Exception {
    LoginResultInfo login = TestUsers.start("13900000044", PASSWORD);
    YBDepositPayActivity bank = launch(YBDepositPayActivity.class);
    tap(text(bank.getWindow().getDecorView(), "￥50"));
    Intent page = shadowOf(bank).getNextStartedActivity();
    assertEquals(YBWebviewRecharge.class.getName(), page.getComponent().getClassName());
    // The greedy pattern removes everything up to the last slash, so a url ending in /pay/123
    // gives the order id 123.
    String orderid = page.getStringExtra("url").replaceAll(".*/", "");
    HashMap<Object, Object> result = ApiRequests.getInstance().getRechargeResult(orderid, context());
    assertEquals("order " + orderid + " is unpaid", result.get("message"));
    // each payment type lists its own products
    assertFalse(shows(bank, "￥100.00"));
    // The same category with another type lists other products: ￥100.00 is missing from the bank
    // screen but shows on the card screen.
    assertShows(launch(RechargePayActivity.class, "type", 103, "category", 1, "title", "card"), "￥100.00");
    assertShows(launch(AliRechargeActivity.class, "type", 116, "category", 1, "title", "alipay"), "￥500.00");

    ProductsActivity products = launch(ProductsActivity.class);
    tap(products.findViewById(R.id.tv_alipay));
    tap(products.findViewById(R.id.tv_recharge));
    settle();
    assertEquals("取消支付", ShadowToast.getTextOfLatestToast()); // the payment SDK's answer: unpaid
    // Counts this user's orders and checks each one is unpaid. The two orders come from the ￥50
    // tap and the alipay recharge, and neither adds coins.
    int orders = 0;
    for (JSONObject order : state().table("store_orders")) {
      if (order.getInt("uid") == login.getUserId()) {
        orders++;
        assertFalse(order.getBoolean("paid"));
      }
    }
    assertEquals(2, orders);
    assertEquals(0, me(login).getLong("money"));
  }

  @Test
  public void giftsThatAnAnchorReceivedAreDiamondsThatExchangeIntoCoins() throws Exception {
    LoginResultInfo fan = TestUsers.start("13900000045", PASSWORD);
    me(fan).put("money", 1000);
    JSONObject anchor = state().user(20003);
    // optLong reads a missing field as 0. Both starting figures are kept so the checks below hold
    // whatever the starting data is.
    long diamonds = anchor.optLong("diamond");
    long coins = anchor.optLong("money");
    assertEquals(0, ApiRequests.getInstance().sendGift(1, 20003, 20003, 15, 1, 0, null).get("statuscode")); // 15 roses
    // 1000 down to 850: 15 roses cost 150, and the anchor's coins stay the same because the gift
    // arrives as diamonds.
    assertEquals(850, me(fan).getLong("money"));
    assertEquals(coins, anchor.optLong("money"));

    TestUsers.start("anchor3", "anchor3");
    ConvertMoneyActivity exchange = launch(ConvertMoneyActivity.class);
    // The gift's 150 coins arrive as 150 diamonds.
    assertEquals(String.valueOf(diamonds + 150), ((TextView) exchange.findViewById(R.id.tv_convert_jewel)).getText().toString());
    RecyclerView rates = exchange.findViewById(R.id.convert_recycler);
    tap(rates.findViewHolderForAdapterPosition(0).itemView); // 100 diamonds for 10 coins
    tap(exchange.findViewById(R.id.tv_convert_btn));
    // The first rate takes 100 of those 150 diamonds and adds 10 coins. The anchor record read
    // earlier shows the new coins too, since it is the live record.
    assertEquals(String.valueOf(diamonds + 50), ((TextView) exchange.findViewById(R.id.tv_convert_jewel)).getText().toString());
    assertEquals(String.valueOf(coins + 10), ((TextView) exchange.findViewById(R.id.tv_convert_money)).getText().toString());
    assertEquals(coins + 10, anchor.getLong("money"));

    // Asks for 1000 diamonds while only the starting diamonds plus 50 are held; statuscode -1
    // means the exchange was refused and the coins stay the same.
    assertEquals(-1, ApiRequests.getInstance().convertCoin(2).get("statuscode")); // 1000 diamonds: too many
    assertEquals(coins + 10, anchor.getLong("money"));
  }

  @Test
  public void clothesAreWornOneAtATimeAndAControlledRoomCanBeLeft() throws Exception {
    LoginResultInfo login = TestUsers.start("13900000046", PASSWORD);
    me(login).put("money", 5000);
    assertEquals(0, ApiRequests.getInstance().buyClothesProp(401, context()).get("statuscode"));
    MyClothActivity clothes = launch(MyClothActivity.class, "id", login.getUserId());
    assertOneItemRow(clothes, "我的时装");
    leave(clothes);
    assertEquals(0, ApiRequests.getInstance().buyClothesProp(402, context()).get("statuscode"));
    // The two buys take exactly the 5000 balance.
    assertEquals(0, me(login).getLong("money"));
    clothes = launch(MyClothActivity.class, "id", login.getUserId());
    assertShows(clothes, "Night Coat");
    // Using the second coat after the first leaves only the second in use: the first button goes
    // back to the use text and the second shows the cancel text.
    tap(clothes.findViewById(R.id.user_card_motoring_use1));
    tap(clothes.findViewById(R.id.user_card_motoring_use2));
    assertEquals("使用", ((TextView) clothes.findViewById(R.id.user_card_motoring_use1)).getText().toString());
    assertEquals("取消", ((TextView) clothes.findViewById(R.id.user_card_motoring_use2)).getText().toString());

    // Adds the user straight to the backend's managers table, making them a room controller
    // without any app call.
    state().table("managers").add(new JSONObject().put("roomid", 20002).put("uid", login.getUserId()));
    ManageMoreActivity rooms = launch(ManageMoreActivity.class, "id", login.getUserId());
    assertShows(rooms, "Anchor Two");
    assertOneItemRow(rooms, "场控");
    // Leaving the room empties the list, which then shows its empty-state text.
    tap(rooms.findViewById(R.id.user_card_motoring_cancleuser1));
    assertShows(rooms, "您还木有成为其他人的场控呢~");
  }

  @Test
  public void aBoughtPropCountsItsBuyerAmongItsHolders() throws Exception {
    LoginResultInfo login = TestUsers.start("13900000047", PASSWORD);
    me(login).put("money", 150);
    PropInfo prop = new PropInfo();
    prop.setAdmin_pid(101);
    prop.setName("Loud Horn");
    StorePropDetialActivity detail = launch(StorePropDetialActivity.class, "prop", prop);
    // 150 down to 50 on the first buy, so the prop costs 100 and the second buy falls short.
    tap(detail.findViewById(R.id.btn_buy));
    confirm();
    assertEquals(50, me(login).getLong("money"));
    tap(detail.findViewById(R.id.btn_buy));
    confirm();
    assertEquals("money shortage", dialogText());

    // The holders screen for the same prop id must list the buyer, whose account shows the name
    // "tester".
    LoginNotifyPropDetialActivity holders = launch(LoginNotifyPropDetialActivity.class, "admin_pid", 101);
    assertShows(holders, "tester");
  }

  @Test
  public void formsCheckTheirFieldsBeforeAsking() throws Exception {
    TestUsers.start("13900000048", PASSWORD);
    List<String> before = TestBackend.start().requests();
    RechargeActivity card = launch(RechargeActivity.class, "type", 103, "value", 50, "product_id", 701, "title", "card");
    // Submitting the card form with no card details gives the account/password error toast.
    tap(card.findViewById(R.id.btn_nav_right));
    assertEquals(context().getString(R.string.account_pwd_error), ShadowToast.getTextOfLatestToast());

    // The rate list is passed as a JSON string in the jsonArray extra. Tapping the action button
    // with no amount chosen gives the choose-amount toast.
    ConvertActivity convert = launch(ConvertActivity.class, "jsonArray", "[{\"c_id\": 1, \"diamond\": 100, \"money\": 10}]");
    tap(convert.findViewById(R.id.bt_action));
    assertEquals("请选择兑换数量", ShadowToast.getTextOfLatestToast());
    // Takes every request logged after the first before.size() entries and checks that neither
    // form's endpoint is among them.
    List<String> asked = TestBackend.start().requests().subList(before.size(), TestBackend.start().requests().size());
    assertTrue("asked " + asked, asked.stream()
        .noneMatch(path -> path.endsWith("serv_android_recharge.php") || path.endsWith("serv_exchangediamond.php")));
  }
}

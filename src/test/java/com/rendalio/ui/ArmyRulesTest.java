package com.rendalio.ui;

import static com.rendalio.ui.TestScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alsania.adapter.ArmyContributionAdapter;
import com.alsania.backend.BackendState;
import com.alsania.backend.StandInBackend;
import com.alsania.domain.GetTeamPersonParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.ActivitytFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.ui.ArmyAnnouncementActivity;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmyCreateActivity;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.SearchArmyActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.activity.ActivityDiscussActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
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
 * The army (guild) and event rules, through the app's own screens against the stand-in backend: an army created from
 * its form is shown, listed and found; an application waits for approval, then the member is listed and given a role;
 * the announcement, the members' gifts and leaving are read back by the army's pages; an event comment is listed.
 * Screens are drawn with native graphics, as RunApp draws them: texts take their real widths, pictures decode for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmyRulesTest {
  private static final String PASSWORD = "secret";

  /** The screens opened, until the user leaves them. */
  private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

  @After
  public void forgetProcessState() throws ReflectiveOperationException {
    leave(Activity.class);
    TestUsers.forgetProcessState();
  }

  @Test
  public void anArmyIsCreatedJoinedLedAndLeft() throws Exception {
    BackendState state = TestBackend.start().state();
    LoginResultInfo soldier = TestUsers.start("13900000052", PASSWORD);
    TestUsers.register("13900000051", PASSWORD, "Ada Lovelace");
    TestUsers.register("13900000054", PASSWORD, "Cleo");
    TestUsers.register("13900000055", PASSWORD, "Dora");
    LoginResultInfo commander = TestUsers.start("13900000051", PASSWORD);

    // the form checks the name after the price is confirmed; creating costs the price, -300 when short
    ArmyCreateActivity create = open(ArmyCreateActivity.class, new Intent());
    confirmCreate(create);
    assertEquals(text(R.string.army_create_noname), ShadowToast.getTextOfLatestToast());
    pickIcon(create, R.id.imageView_army_create_icon);
    ImageView icon = create.findViewById(R.id.imageView_army_create_icon);
    int shown = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0); // before the army is made
    assertTrue(Color.red(shown) > 240 && Color.blue(shown) < 16); // the picked red, as the crop keeps it (a JPEG)
    ((EditText) create.findViewById(R.id.editText_army_create_name)).setText("铁军");
    confirmCreate(create);
    assertTrue(shows(create, text(R.string.army_money_shortage_prompt)));
    state.user(commander.getUserId()).put("money", 1000);
    confirmCreate(create);
    Intent home = shadowOf(create).getNextStartedActivity();
    assertEquals(TeamPersonActivity.class.getName(), home.getComponent().getClassName());
    int price = state.start.getJSONObject("armyConfig").getInt("createArmyCoin");
    assertEquals(1000 - price, state.user(commander.getUserId()).getLong("money"));
    int army = home.getIntExtra("jid", 0);
    Intent jid = new Intent().putExtra("jid", army);

    // the army shows on its home page with its level badge's picture and its two badges' level number readable on
    // their picture, in the army list and in the search (the search checks its keyword)
    TeamPersonActivity page = open(TeamPersonActivity.class, jid);
    ImageView badge = page.findViewById(R.id.iv_level_image);
    assertTrue(badge.getDrawable() != null && badge.getGlobalVisibleRect(new Rect()));
    assertTrue(readable(page.findViewById(R.id.layout_team_group_badge)));
    assertTrue(readable(page.findViewById(R.id.layout_team_person_level)));
    assertTrue(shows(page, "铁军"));
    assertTrue(shows(open(JoinTeamGroupActivity.class, new Intent()), "铁军"));
    SearchArmyActivity search = open(SearchArmyActivity.class, new Intent());
    search.findViewById(R.id.btn_nav_right).performClick();
    assertEquals(text(R.string.input_keyword_text_search_tip), ShadowToast.getTextOfLatestToast());
    ((EditText) search.findViewById(R.id.et_search_army)).setText("铁");
    search.findViewById(R.id.btn_nav_right).performClick();
    settle();
    assertTrue(shows(search, "铁军"));
    assertFalse(shows(search, "星河"));

    // applications wait for approval; approved, the soldier and a member are listed, and the commander makes a manager;
    // the approved and a fourth account's waiting application show in whole rows on one screen
    for (String phone : new String[] {"13900000052", "13900000054", "13900000055"}) {
      TestUsers.start(phone, PASSWORD);
      page = open(TeamPersonActivity.class, jid);
      page.findViewById(R.id.tv_team_join_or_sign).performClick();
      settle();
      assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_team_join_or_sign).getVisibility());
    }
    TestUsers.start("13900000051", PASSWORD);
    assertEquals(-1, role(open(TeamManagerActivity.class, jid), soldier.getUserId()));
    ArmyApproveAdd approve = open(ArmyApproveAdd.class, jid);
    for (int i = 1; i < 3; i++) { // the member's and the soldier's (the latest is listed first)
      row(approve, R.id.listView_army_approveadd, i).findViewById(R.id.button_item_army_approveadd_yes).performClick();
      settle();
    }
    assertEquals(Arrays.asList("Dora", "Cleo", "tester"), wholeRows(approve, R.id.listView_army_approveadd,
        R.id.textView_item_army_approveadd_name, R.id.imageView_item_army_approveadd_log));
    assertTrue(shows(approve, text(R.string.army_approved_pass)));
    TeamManagerActivity members = open(TeamManagerActivity.class, jid);
    assertEquals(0, role(members, soldier.getUserId()));
    memberRow(members, soldier.getUserId()).findViewById(R.id.rl_team_manager_id).performClick();
    memberRow(members, soldier.getUserId()).findViewById(R.id.team_undo_btn1).performClick();
    settle();
    assertEquals(1, role(members, soldier.getUserId()));

    // a reward that the commander gives the manager is taken from the army's stock; the last Crown leaves no count
    Dialog rewards = openRewards(members, soldier.getUserId());
    View gift = reward(rewards, 0);
    int stock = Integer.parseInt(((TextView) gift.findViewById(R.id.tv_show_gift_count)).getText().toString());
    gift.findViewById(R.id.ll_show_gift).performClick();
    rewards.findViewById(R.id.btn_army_reward_send).performClick();
    settle();
    assertEquals(text(R.string.army_reward_send_succeed), ShadowToast.getTextOfLatestToast());
    rewards = openRewards(members, soldier.getUserId());
    gift = reward(rewards, 0);
    assertEquals("" + (stock - 1), ((TextView) gift.findViewById(R.id.tv_show_gift_count)).getText().toString());
    reward(rewards, 1).findViewById(R.id.ll_show_gift).performClick();
    rewards.findViewById(R.id.btn_army_reward_send).performClick();
    settle();
    List<String> cells = texts(openRewards(members, soldier.getUserId()).getWindow().getDecorView(), new ArrayList<>());
    assertTrue(cells.toString(), cells.contains("Crown") && !cells.contains("show gift count"));

    // the commander taps the army page's edit button; the form checks its text; the announcement shows on the page
    page = open(TeamPersonActivity.class, jid);
    assertTrue(page.findViewById(R.id.iv_team_person_announcement_update).getGlobalVisibleRect(new Rect()));
    page.findViewById(R.id.iv_team_person_announcement_update).performClick();
    ArmyAnnouncementActivity note = open(ArmyAnnouncementActivity.class, shadowOf(page).getNextStartedActivity());
    note.findViewById(R.id.button_army_announcement).performClick();
    assertEquals(text(R.string.army_create_noannount), ShadowToast.getTextOfLatestToast());
    ((EditText) note.findViewById(R.id.editText_army_announcement)).setText("Drill at nine");
    note.findViewById(R.id.button_army_announcement).performClick();
    settle();
    assertTrue(note.isFinishing());
    assertTrue(shows(open(TeamPersonActivity.class, jid), "Drill at nine"));

    // the commander renames the army and changes its icon; the info form checks the name too
    ArmySetInfoActivity info = open(ArmySetInfoActivity.class, jid);
    info.findViewById(R.id.button_army_create).performClick();
    assertEquals(text(R.string.army_create_noname), ShadowToast.getTextOfLatestToast());
    pickIcon(info, R.id.imageView_army_create_icon);
    ((EditText) info.findViewById(R.id.editText_army_create_name)).setText("钢军");
    info.findViewById(R.id.button_army_create).performClick();
    settle();
    assertTrue(info.isFinishing());
    assertTrue(shows(open(TeamPersonActivity.class, jid), "钢军"));

    // a gift that the soldier sends in a room counts in the army's contribution ranking
    TestUsers.start("13900000052", PASSWORD);
    state.user(soldier.getUserId()).put("money", 1000);
    HashMap<Object, Object> sent = ApiRequests.getInstance().sendGift(1, 20001, 20001, 1, 2, 0, null);
    assertEquals(0, sent.get(ApiEndpoints.statusCodeKey));
    long value = 1000 - state.user(soldier.getUserId()).getLong("money");
    assertTrue(shows(open(ArmyContributionActivity.class, new Intent(jid).putExtra("jname", "钢军")), "" + value));
    page = open(TeamPersonActivity.class, jid);
    TextView first = page.findViewById(R.id.tv_team_person_rank_contribution1);
    TestScreens.scrolled(page.getWindow().getDecorView(), new ArrayList<>()); // down to the page's top ten
    assertEquals("" + value, first.getText().toString());
    assertTrue(first.getGlobalVisibleRect(new Rect()));

    // with four armies, the rank tab's army board shows the first army in its header and the fourth in a whole row
    // with its icon; the member list shows the commander, the manager and the member in whole rows on one screen,
    // each name (the commander's long one beside the role) and level picture whole
    for (String[] founder : new String[][] {{"13900000056", "Bo Yi", "金军"},
        {"13900000057", "Maximilian Stoner", "金河"}}) {
      TestUsers.register(founder[0], PASSWORD, founder[1]);
      state.user(TestUsers.start(founder[0], PASSWORD).getUserId()).put("money", 1000);
      ArmyCreateActivity another = open(ArmyCreateActivity.class, new Intent());
      pickIcon(another, R.id.imageView_army_create_icon);
      ((EditText) another.findViewById(R.id.editText_army_create_name)).setText(founder[2]);
      confirmCreate(another);
      assertEquals(TeamPersonActivity.class.getName(),
          shadowOf(another).getNextStartedActivity().getComponent().getClassName());
    }
    HomeActivity ranks = open(HomeActivity.class, new Intent());
    ranks.findViewById(R.id.tv_home_tab_rank).performClick();
    settle();
    TestScreens.views(ranks.getWindow().getDecorView(), TextView.class).stream()
        .filter(tab -> tab.getText().toString().equals("Armies")).findFirst().get().performClick();
    settle();
    TestScreens.frames(ranks.getWindow().getDecorView()); // the board slides in
    assertTrue(TestScreens.views(ranks.getWindow().getDecorView(), TextView.class).stream().anyMatch(champion ->
        champion.getId() == R.id.tv_ranking_list_champion_nickname && champion.getText().toString().equals("钢军")
            && TestScreens.shown(champion)));
    assertEquals(Arrays.asList("金河"), wholeRows(ranks, R.id.viewPager_army_list,
        R.id.textView_item_army_listview_armyname_army, R.id.imageView_item_army_listview));
    // the join list shows the four armies, the search its hot armies and then the two that 金 finds, in whole rows on
    // one screen with their icon, name (and join button, and in the join list the commander's name of 5 to 16 letters);
    // a tap on a row opens that army
    JoinTeamGroupActivity join = open(JoinTeamGroupActivity.class, new Intent());
    String guard = text(R.string.army_guard);
    List<String> four = Arrays.asList("钢军" + guard + "(2)", "星河" + guard + "(1)", "金军" + guard + "(3)",
        "金河" + guard + "(4)");
    assertEquals(four, wholeRows(join, R.id.lv_store_content, R.id.tv_team_group_nickName, R.id.iv_team_group_icon,
        R.id.tv_team_group_join));
    String led = text(R.string.army_team_commander);
    assertEquals(Arrays.asList(led + "Ada Lovelace", led + "Anchor Two", led + "Bo Yi", led + "Maximilian Stoner"),
        wholeRows(join, R.id.lv_store_content, R.id.tv_team_group_name, R.id.iv_team_group_icon,
            R.id.tv_team_group_nickName, R.id.tv_team_group_join));
    ((ListView) join.findViewById(R.id.lv_store_content)).getChildAt(0).performClick();
    assertEquals(army, shadowOf(join).getNextStartedActivity().getIntExtra("jid", 0));
    search = open(SearchArmyActivity.class, new Intent());
    assertEquals(four, wholeRows(search, R.id.lv_store_content, R.id.tv_team_group_nickName, R.id.iv_team_group_icon));
    ((EditText) search.findViewById(R.id.et_search_army)).setText("金");
    search.findViewById(R.id.btn_nav_right).performClick();
    settle();
    assertEquals(Arrays.asList("金军" + guard + "(3)", "金河" + guard + "(4)"),
        wholeRows(search, R.id.lv_store_content, R.id.tv_team_group_nickName, R.id.iv_team_group_icon));
    ((ListView) search.findViewById(R.id.lv_store_content)).getChildAt(1).performClick();
    assertEquals(4, shadowOf(search).getNextStartedActivity().getIntExtra("jid", 0));
    TestUsers.start("13900000051", PASSWORD);
    members = open(TeamManagerActivity.class, jid);
    assertEquals(Arrays.asList("Ada Lovelace", "tester", "Cleo"),
        wholeRows(members, R.id.lv_store_content, R.id.team_manager_name, R.id.team_manager_level));
    TestUsers.start("13900000052", PASSWORD);

    // the soldier quits from the army's menu and is gone from its members
    page.findViewById(R.id.rl_team_person_right).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss_quit_army).performClick();
    settle();
    assertTrue(page.isFinishing());
    assertEquals(-1, role(open(TeamManagerActivity.class, jid), soldier.getUserId()));
  }

  @Test
  public void aTopRowReboundToTwoMembersLeavesTheThirdSlotEmptyAndItsTapDoesNothing() {
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    ArmyContributionAdapter adapter = new ArmyContributionAdapter(screen);
    adapter.setItems(members("Ann", "Bob", "Cid"));
    FrameLayout list = new FrameLayout(screen);
    View row = adapter.getView(0, null, list);
    adapter.setItems(members("Ann", "Bob"));
    row = adapter.getView(0, row, list); // the same top row, rebound
    assertEquals("", ((TextView) row.findViewById(R.id.tv_name_ranked_thrid)).getText().toString());
    row.findViewById(R.id.ll_ranked_thrid).performClick();
    assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_name_ranked_second)).getText().toString());
  }

  @Test
  public void anArmyReplyWithoutGroupInfoKeepsItsMembers() throws Exception {
    JSONObject data = new JSONObject()
        .put("memberList", new JSONArray().put(new JSONObject().put("uid", 5).put("nickName", "Cleo")));
    String reply = new JSONObject().put("status", new JSONObject().put("statuscode", 0).put("message", ""))
        .put("data", data).toString();
    HashMap<Object, Object> map = GetTeamPersonParser.parseToMap(reply);
    assertEquals(0, map.get(ApiEndpoints.statusCodeKey));
    assertEquals(1, ((List<?>) map.get("memberList")).size());
  }

  @Test
  public void aCommentPostedOnAnEventIsListed() throws Exception {
    TestUsers.start("13900000053", PASSWORD);
    Intent list = new Intent().putExtra("className", ActivitytFragment.class.getName());
    assertTrue(shows(open(FragmentContainerActivity.class, list), "Spring singing contest"));
    Intent event = new Intent().putExtra("aid", 1);
    ActivityDiscussActivity wall = open(ActivityDiscussActivity.class, event);
    wall.findViewById(R.id.btn_activity_discuss_send).performClick();
    assertEquals(text(R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
    ((EditText) wall.findViewById(R.id.et_activity_discuss_context)).setText("See you on stage");
    wall.findViewById(R.id.btn_activity_discuss_send).performClick();
    settle();
    assertTrue(shows(wall, "See you on stage"));
    assertTrue(shows(open(ActivityDiscussActivity.class, event), "See you on stage"));
  }

  @Test
  public void aSearchTappedWhileTheHotArmiesLoadListsOnlyWhatItFinds() throws Exception {
    TestUsers.start("13900000058", PASSWORD);
    leave(SearchArmyActivity.class);
    ActivityController<SearchArmyActivity> search = Robolectric.buildActivity(SearchArmyActivity.class).create();
    screens.add(search); // the hot armies are loading
    ((EditText) search.get().findViewById(R.id.et_search_army)).setText("无人");
    search.get().findViewById(R.id.btn_nav_right).performClick();
    search.start().resume().visible();
    settle();
    assertFalse(shows(search.get(), "星河"));
  }

  @Test
  public void aMemberTapsThePointsButtonOfTheArmyMenuAndSeesTheArmysContributionList() throws Exception {
    TestUsers.start("anchor3", "anchor3"); // a member of 星河 (army 1) in the starting data
    HomeActivity home = open(HomeActivity.class, new Intent());
    home.findViewById(R.id.tv_home_tab_mine).performClick();
    settle();
    home.findViewById(R.id.ll_card_own_juntuan).performClick();
    TeamPersonActivity page = open(TeamPersonActivity.class, shadowOf(home).getNextStartedActivity());
    page.findViewById(R.id.rl_team_person_right).performClick();
    settle(); // the menu sheet is laid out
    View points = ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_army_member_point);
    assertTrue(points.getGlobalVisibleRect(new Rect()));
    points.performClick();
    Intent opened = shadowOf(page).getNextStartedActivity();
    assertEquals(ArmyContributionActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    assertEquals(1, opened.getIntExtra("jid", 0));
    assertEquals("星河", opened.getStringExtra("jname"));
    assertTrue(shows(open(ArmyContributionActivity.class, opened), "Anchor Three"));
  }

  /** Taps create, then the price's confirm button, as a user does. */
  private static void confirmCreate(ArmyCreateActivity create) throws Exception {
    create.findViewById(R.id.button_army_create).performClick();
    settle();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_notice_dialog_right).performClick();
    settle();
  }

  /** Taps the icon view, picks an icon as the device's gallery returns it, then crops it in the app's crop dialog. */
  private static void pickIcon(Activity activity, int iconView) throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    assertTrue(activity.findViewById(iconView).getGlobalVisibleRect(new Rect()));
    activity.findViewById(iconView).performClick();
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).getNextStartedActivity(); // the gallery, which answers below
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(TestScreens.redPicture())));
    for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_crop) == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the image loads on another thread
      Thread.sleep(20);
    }
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_crop).performClick();
  }

  /** Taps a member's reward button; returns the reward dialog. */
  private static Dialog openRewards(TeamManagerActivity members, int uid) throws Exception {
    memberRow(members, uid).findViewById(R.id.team_sendgift_btn1).performClick();
    settle();
    return ShadowDialog.getLatestDialog();
  }

  /** A reward of the reward dialog's first page, as the grid draws it. */
  private static View reward(Dialog rewards, int position) {
    ViewPager pager = rewards.findViewById(R.id.vp_army_reward);
    GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
    return grid.getAdapter().getView(position, null, grid);
  }

  /** The contribution ranks' rows (ArmyContributionAdapter) of members with these names, in order. */
  private static ArrayList<ArmyContributionBean> members(String... names) {
    ArrayList<ArmyContributionBean> members = new ArrayList<>();
    for (String name : names) {
      ArmyContributionBean member = new ArmyContributionBean();
      member.setNickName(name);
      member.setUid(members.size() + 1);
      member.setAvatar("");
      members.add(member);
    }
    return members;
  }

  /** The army role of a user in the member list, as its row shows it; -1 when not listed. */
  private static int role(TeamManagerActivity members, int uid) {
    View row = memberRow(members, uid);
    return row == null ? -1 : ((TeamManagerBean) row.findViewById(R.id.team_undo_btn1).getTag()).getArmyRole();
  }

  /** A member's row in the member list, or null. */
  private static View memberRow(TeamManagerActivity members, int uid) {
    ListView list = members.findViewById(R.id.lv_store_content);
    for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
      View row = row(members, R.id.lv_store_content, i);
      if (((TeamManagerBean) row.findViewById(R.id.team_undo_btn1).getTag()).getUid() == uid) {
        return row;
      }
    }
    return null;
  }

  /**
   * The names of a list's rows that show whole on the screen as the list draws them, with their name on one line and
   * their pictures (or buttons) whole (a row shown only in part, a name cut or a picture without a size is not listed).
   */
  private static List<String> wholeRows(Activity activity, int listView, int name, int... pictures) {
    TestScreens.frames(activity.getWindow().getDecorView());
    List<String> names = new ArrayList<>();
    for (ListView list : TestScreens.views(activity.getWindow().getDecorView(), ListView.class)) {
      for (int i = 0; list.getId() == listView && list.isShown() && i < list.getChildCount(); i++) {
        View row = list.getChildAt(i);
        TextView text = row.findViewById(name);
        if (text != null && TestScreens.shownWhole(row) && TestScreens.shownWhole(text)
            && Arrays.stream(pictures).allMatch(picture -> TestScreens.shownWhole(row.findViewById(picture)))) {
          names.add(text.getText().toString());
        }
      }
    }
    return names;
  }

  /** Whether an army badge shows its level number (white) whole, on a picture dark enough to read it. */
  private static boolean readable(View badge) {
    TestScreens.frames(badge.getRootView());
    ImageView picture = TestScreens.views(badge, ImageView.class).get(0);
    if (picture.getDrawable() == null || !TestScreens.shownWhole(TestScreens.views(badge, TextView.class).get(0))) {
      return false;
    }
    int behind = TestScreens.middlePixel(picture);
    return Color.alpha(behind) == 255 && Color.luminance(behind) < 0.3f; // white on it contrasts 3:1 at least
  }

  /** The view of a list's row, as the list draws it. */
  private static View row(Activity activity, int listView, int position) {
    ListView list = activity.findViewById(listView);
    return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
  }

  /** Opens a screen, as the user leaves an earlier one of its kind (closed as Android does, so replies reach this one). */
  private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
    leave(screen);
    ActivityController<T> controller = Robolectric.buildActivity(screen,
        new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen)).setup();
    screens.add(controller);
    settle();
    return controller.get();
  }

  private static void leave(Class<? extends Activity> kind) {
    for (java.util.Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext(); ) {
      ActivityController<? extends Activity> screen = i.next();
      if (kind.isInstance(screen.get())) {
        screen.pause().stop().destroy();
        i.remove();
      }
    }
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  /** Whether the screen, or a dialog over it, shows the text, at once or as a user scrolls the page down. */
  private static boolean shows(Activity activity, String text) {
    List<String> texts = new ArrayList<>();
    texts(activity.getWindow().getDecorView(), texts);
    TestScreens.scrolled(activity.getWindow().getDecorView(), texts);
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing()) {
        texts(dialog.getWindow().getDecorView(), texts);
      }
    }
    return texts.stream().anyMatch(shown -> shown.contains(text));
  }

  /** Lets the replies come back with the app's clock moving, until the backend has been quiet for a while. */
  private static void settle() throws Exception {
    StandInBackend backend = TestBackend.start();
    int seen = -1;
    for (int round = 0, quiet = 0; round < 50 && (round < 5 || quiet < 4); round++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(25);
      int calls = backend.requests().size();
      quiet = calls == seen && !backend.busy() ? quiet + 1 : 0;
      seen = calls;
    }
  }
}

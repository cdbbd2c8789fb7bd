/*
 * Builds and drives the two treasure-box panels of an audio room: a paged grid of category-4
 * items, 12 per page, inside a ViewPager with radio-button dots, and a function view with two
 * horizontal lists of category-1 and category-2 items. Both are filled by loadBoxItems from the
 * activity's boxItems, which sets each item's displayState from activity fields or per-user
 * settings. Taps go to onItemClicked for the grid or handleItemClick for the lists, which open
 * bottom-sheet dialogs, flip settings behind a confirm dialog, send game actions or start
 * downloads. Replies come back from AudioShowPresenter through onActionResult, and download
 * progress and completion arrive as EventBus events only while the gift view is attached. The item
 * objects are the activity's own, so displayState and downloadState changes made here are visible
 * through both lists.
 */
package com.alsania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.alsania.adapter.BoxItemAdapter;
import com.q.m.adapter.BoxPagerAdapter;
import com.alsania.room.resource.GameResourceManager;
import com.q.event.CallbackArgs;
import com.q.event.CommandArgs;
import com.q.event.EventMessage;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.AudioShowPresenter;
import com.alsania.show.view.GiftPanel;
import com.alsania.show.view.PropNumberPanel;
import com.alsania.show.view.ShowActionListener;
import com.alsania.show.view.TicketPanel;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.UserPermissions;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's ShowActionListener; the views returned by createFunctionView and
 * createGiftView are only populated when the activity already has baseInfoInRoom.
 */
public class RoomTreasureBoxView implements ShowActionListener{
    private int anonymousIndex;
    private int liveRemindIndex;
    /**
     * Grid items in page order: item i sits on page i / 12 at slot i % 12. The page count and both
     * download event handlers depend on this layout.
     */
    private ArrayList<BoxItemBean> boxItems = new ArrayList<>();
    /**
     * The adapters built in initPlayRecycler hold this list object and funcItems itself, so both
     * lists are cleared and refilled in place rather than replaced.
     */
    private ArrayList<BoxItemBean> playItems = new ArrayList<>();
    private ArrayList<BoxItemBean> funcItems = new ArrayList<>();
    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    private AudioShowActivity activity;
    private LoginSettings settingsManager;
    private LoginResultInfo loginInfo;
    private BoxPagerAdapter boxAdapter;
    private RadioGroup.LayoutParams buttonLayoutParams;
    private int pageCount;
    /**
     * Last page selected in the pager; refreshPager restores it after resetting the adapter, and
     * handleGameDownload uses it to find the visible page.
     */
    private int currentPage;
    private AudioShowPresenter presenter;
    /**
     * One dialog at a time: each show*Dialog method dismisses the one held here before replacing
     * it, and onActionResult applies panel data only while it is showing.
     */
    private DialogHelper dialog;
    private BoxItemAdapter playAdapter;
    private BoxItemAdapter funcAdapter;
    /**
     * Built on first use and kept, as is clothDialogView; the ticket panel, in contrast, is
     * rebuilt on every open.
     */
    private PropNumberPanel beautyDialogView;
    private TicketPanel gameTicketView;
    private GiftPanel clothDialogView;
    private View functionView;
    private View giftView;
    private Context context;

    /**
     * Login info is read once here, and its user id keys the per-user gift and vehicle settings.
     * The presenter is given this object as its listener, so its replies arrive in onActionResult.
     */
    public RoomTreasureBoxView(AudioShowActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        loginInfo = UserInfoManager.getLoginResultInfo(context);
        settingsManager = LoginSettings.getInstance();
        presenter = new AudioShowPresenter(activity, this);
    }

    /** Quits the presenter's worker thread; the room calls it when it is destroyed or replaces this view. */
    public void release() {
        presenter.release();
    }

    /**
     * Opens a 320 dp full-width bottom sheet with a new TicketPanel and then asks the presenter
     * for tickets; they arrive as GAME_TICKET in onActionResult. Dismissing the sheet hides the
     * activity's live-show panel.
     */
    private void showGameTicketDialog() {
        gameTicketView = new TicketPanel(activity);
        if (dialog != null && dialog.isShowing())
            dialog.dismissIfShowing();
        dialog = new DialogHelper();
        dialog.showDialogWithStyle(activity, gameTicketView.getView(), 1.0F,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2pxForContext(activity, 320), 0
                , R.style.dialog_transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.hideLiveShowPanel();
            }
        });
        // Sent last, after gameTicketView and dialog are set, since onActionResult reads both when
        // the reply arrives.
        presenter.requestGameTicket(loginInfo);
    }

    /**
     * Same flow as the ticket dialog with a 328 dp wrap-content sheet; the PropNumberPanel is
     * created with the first DialogHelper and the presenter's handler, then reused on later opens.
     * Its data arrives as BEAUTY_NUMBER.
     */
    private void showBeautyNumberDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismissIfShowing();
        dialog = new DialogHelper();
        if (beautyDialogView == null)
            beautyDialogView = new PropNumberPanel(activity, dialog, presenter.getHandler());
        dialog.showDialogWithStyle(activity, beautyDialogView.getView(), 1.0F,
                Gravity.BOTTOM, ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pxForContext(activity, 328), 0
                , R.style.dialog_transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.hideLiveShowPanel();
            }
        });
        presenter.requestBeautyNumber();
    }

    /**
     * Stores a 0/1 state as displayState 1/2 (state 0 gives 1, state 1 gives 2) and redraws both
     * function lists; the list handlers use it because their items are shown by the RecyclerView
     * adapters.
     */
    private void refreshItemState(BoxItemBean item, int state) {
        item.displayState = state + 1;
        if (playAdapter != null){
            playAdapter.notifyDataSetChanged();
        }
        if (funcAdapter != null){
            funcAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same state-to-displayState mapping without touching the lists. The grid handlers pass
     * isGiftView true to rebuild the pager; loadBoxItems passes false because nothing is built
     * yet.
     */
    private void updateDisplayState(BoxItemBean item, int state, boolean isGiftView) {
        item.displayState = state + 1;
        if (isGiftView) {
            refreshPager();
        }
    }

    /**
     * Merges the three lists so every loaded item with the code is found wherever it lives. Each
     * match redraws both list adapters, and the pager is rebuilt once at the end even when nothing
     * matched.
     */
    private void updateStateByCode(int codeKey, int state) {
        List<BoxItemBean> all = new ArrayList<>(boxItems);
        all.addAll(playItems);
        all.addAll(funcItems);
        for (BoxItemBean item : all) {
            if (item.codeKey == codeKey) {
                refreshItemState(item, state);
            }
        }
        refreshPager();
    }

    /**
     * @Description 加载盒子项，mode 为 0 时加载宝箱分页，否则加载功能列表
     */
    private void loadBoxItems(int mode) {
        // Stays 0 without anchor info; it only feeds the fan-list permission check for item id
        // 1004.
        int anchorId = 0;
        if (activity.anchorInfo != null){
           anchorId = activity.anchorInfo.getAnchor_uid();
        }
        // A null or empty source list leaves the target lists untouched and skips the
        // download-state update.
        if (activity.boxItems != null && activity.boxItems.size() > 0) {
            for (int i = 0; i < activity.boxItems.size(); i++) {
                int codeKey = activity.boxItems.get(i).codeKey;
                boolean onLine = activity.boxItems.get(i).enabled;
                BoxItemBean boxItem = activity.boxItems.get(i);
                // Resets displayState to 1 for items that belong to the list being loaded
                // (category 4 for the grid, any other category for the function lists), before the
                // enabled check, so each reload starts from the default and only the cases below
                // override it.
                if ((mode == 0) == (boxItem.category == 4)) boxItem.displayState = 1;
                if (mode == 0){
                    // The grid takes only enabled category-4 items.
                    if (!onLine || boxItem.category != 4)
                        continue;
                    switch (codeKey) {
                        case 4:
                            updateDisplayState(boxItem, activity.eventCount, false);
                            // The index is recorded before the add below, so it points at this
                            // item's slot in boxItems. It is only valid while boxItems is not
                            // reordered or reloaded differently.
                            liveRemindIndex = this.boxItems.size();
                            break;
                        case 14:
                            // Gift and vehicle effects are per-user settings keyed by the login
                            // user id; a stored 1 shows as displayState 2.
                            updateDisplayState(boxItem, settingsManager.getGiftEffect(loginInfo.getUserId()),
                                    false);
                            break;
                        case 13:
                            updateDisplayState(boxItem, settingsManager.getVehicleEffect(loginInfo.getUserId()),
                                    false);
                            break;
                        case 17:
                            // Records the slot this item will take in boxItems. Code 17 gets no
                            // state here, so it shows displayState 1 until the ANONYMOUS result
                            // in onActionResult arrives.
                            anonymousIndex = this.boxItems.size();
                            break;
                        case 24:
                            updateDisplayState(boxItem, activity.layoutMode, false);
                            break;
                        case 26:
                            updateDisplayState(boxItem, activity.accountId, false);
                            break;
                        case 5132:
                            // This continue acts on the for loop, not the switch, so code 5132
                            // never reaches the add below.
                            continue;

                        default:
                            break;

                    }
                    boxItems.add(boxItem);
                }else {
                    // The lists take only enabled items of category 1 or 2; category-4 items stay
                    // with the grid.
                    if(!onLine|| (boxItem.category != 1 &&
                            boxItem.category != 2))
                        continue;
                    switch (codeKey) {
                        case 4:
                            updateDisplayState(boxItem, activity.eventCount, false);
                            break;
                        case 14:
                            updateDisplayState(boxItem, settingsManager.getGiftEffect(loginInfo.getUserId()),
                                    false);
                            break;
                        case 13:
                            updateDisplayState(boxItem, settingsManager.getVehicleEffect(loginInfo.getUserId()),
                                    false);
                            break;
                        case 24:
                            updateDisplayState(boxItem, activity.layoutMode, false);
                            break;
                        case 26:
                            updateDisplayState(boxItem, activity.accountId, false);
                            break;
                        case 5132:
                            // As in the grid branch, 5132 is dropped from both lists.
                            continue;
                        default:
                            break;
                    }
                    if (boxItem.category == 1) {
                        switch (codeKey) {
                            case 5136:
                                // Code 5136 is kept only in audio-only rooms; every other
                                // category-1 item goes into funcItems.
                                if (activity.isAudioOnly) {
                                    funcItems.add(boxItem);
                                }
                                break;
                            default:
                                funcItems.add(boxItem);
                                break;
                        }
                    } else if (boxItem.category == 2) {
                        // Item id 1004 is kept in audio-only rooms and otherwise only when
                        // UserPermissions allows the fan list for this anchor and session mode.
                        if (boxItem.id == 1004 && !activity.isAudioOnly &&
                                !UserPermissions.canAccessFanList(anchorId,activity.getSessionMode())) {
                            continue;
                        }
                        playItems.add(boxItem);
                    }
                }
            }
            if (mode == 0){
                // Only the grid list is passed here, and grid items are the only ones that go
                // through handleGameDownload.
                GameResourceManager.getInstance().updateDownloadStates(boxItems);
            }
        }
    }

    /**
     * @Description 动态创建对应个数的单选按钮
     */
    private void createPageIndicators() {
        // One dot per page and none for a single page or an empty grid; the first dot is checked
        // to match page 0.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton button = new RadioButton(context);
                // An empty BitmapDrawable hides the standard radio circle, so only the
                // show_chestbox_radio background shows as the dot.
                button.setButtonDrawable(new BitmapDrawable());
                button.setBackgroundResource(R.drawable.show_chestbox_radio);
                button.setLayoutParams(buttonLayoutParams);
                indicatorGroup.addView(button);
            }
            RadioButton button = (RadioButton) indicatorGroup.getChildAt(0);
            button.setChecked(true);
        }
    }


    /**
     * Sends a click event for a grid game whose displayState is 1 or 2, naming it by the matching
     * appearance: displayState 1 reads appearances[0], 2 reads appearances[1]. Any other state, or
     * too few appearances, sends nothing.
     */
    private void trackGameClick(BoxItemBean item) {
        int displayState = item.displayState;
        int index = displayState -1;
        if (displayState == 1
                || displayState == 2) {
            if (item.appearances.size() > index) {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("GameBox");
                builder.withPage("GamePage");
                builder.withAction("Game");
                builder.withEventType(EventType.Click);
                builder.addParam("roomId", activity.getRoomId());
                builder.addParam("gameCode", item.gameCode);
                builder.addParam("gameName", item.appearances.get(index).text);
                tracker.track(builder.build());
            }
        }
    }

    /**
     * Does nothing until the activity has baseInfoInRoom. The lists and adapters then stay unset, and
     * refreshItemState's null checks skip them.
     */
    private void initPlayRecycler() {

        if (activity.baseInfoInRoom != null) {
            RecyclerView playRecyclerView = (RecyclerView) functionView.findViewById(R.id.play_recycler);
            RecyclerView funRecyclerView= (RecyclerView)functionView.findViewById(R.id.func_recycler);
            LinearLayoutManager playLayoutManager = new LinearLayoutManager(activity);
            LinearLayoutManager funcLayoutManager = new LinearLayoutManager(activity);
            playLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            funcLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            playRecyclerView.setLayoutManager(playLayoutManager);
            funRecyclerView.setLayoutManager(funcLayoutManager);
            TextView tv_function_1 = (TextView) functionView.findViewById(R.id.tv_function_title_1);
            TextView tv_function_2 = (TextView) functionView.findViewById(R.id.tv_function_title_2);
            tv_function_1.setText(ResourceManager.getTreasureBoxesTitle2());
            tv_function_2.setText(ResourceManager.getTreasureBoxesTitle1());
            // Cleared before loading so a second createFunctionView does not add every item twice.
            playItems.clear();
            funcItems.clear();
            // Filled before the adapters are built because each adapter is given the list object
            // itself.
            loadBoxItems(1);
            playAdapter = new BoxItemAdapter(activity, R.layout.layout_room_function_item, playItems);
            funcAdapter = new BoxItemAdapter(activity, R.layout.layout_room_function_item, funcItems);
            playRecyclerView.setAdapter(playAdapter);
            funRecyclerView.setAdapter(funcAdapter);
            playAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taps that Utils.isDoubleClick reports as repeated are dropped; position
                    // indexes the same list the adapter shows.
                    if (Utils.isDoubleClick()){
                        return;
                    }
                    handleItemClick(position,playItems.get(position));
                }
            });
            funcAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (Utils.isDoubleClick()){
                        return;
                    }
                    handleItemClick(position,funcItems.get(position));
                }
            });
        }
    }

    /**
     * Same baseInfoInRoom precondition as initPlayRecycler. Without it, viewPager stays null,
     * refreshPager does nothing, and the EventBus handlers would fail on viewPager.
     */
    private void initGiftPager() {
        if (activity.baseInfoInRoom != null) {
            viewPager = (ViewPager) giftView
                    .findViewById(R.id.vp_show_gift_scroll);
            indicatorGroup = (RadioGroup) giftView
                    .findViewById(R.id.radioGroup);
            // 7 dp dots with a 10 dp gap on the right.
            buttonLayoutParams = new RadioGroup.LayoutParams(
                    DisplayUtils.dp2px(7), DisplayUtils.dp2px(7));
            buttonLayoutParams.rightMargin = DisplayUtils.dp2px(10);
            // Old dots and grid items are removed first so rebuilding the gift view starts empty.
            indicatorGroup.removeAllViews();
            boxItems.clear();
            loadBoxItems(0);
            // Rounds up to whole pages of 12: 24 items give 2 pages, 25 give 3, none give 0.
            if (boxItems.size() % 12 == 0) {
                pageCount = boxItems.size() / 12;
            } else {
                pageCount = boxItems.size() / 12 + 1;
            }
            createPageIndicators();
            // Keeps currentPage and the checked dot in step with swipes.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            boxAdapter = new BoxPagerAdapter(activity, boxItems,
                    new BoxPagerAdapter.OnBoxSelectListener() {

                        @Override
                        public void onBoxSelected(BoxItemBean item) {
                            // Grid taps go to onItemClicked, not to handleItemClick.
                            onItemClicked(item);
                        }
                    });
            viewPager.setAdapter(boxAdapter);
        }
    }

    /**
     * Records the selected page and checks the dot at position % pageCount.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            RadioButton button = (RadioButton) indicatorGroup
                    .getChildAt(position % pageCount);
            button.setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Dispatches a tap from either function list by item.type: H5Page opens a URL through the
     * activity, Interaction sends the game code, Refer opens a scheme link, and any other type
     * switches on codeKey. Setting toggles here redraw the lists through refreshItemState, where
     * the grid path uses updateDisplayState.
     */
    private void handleItemClick(int position, BoxItemBean item){
        if (item.type.equals("H5Page")) {
            String url = item.url;
            // Code 27 is always tracked, but opens only when the new store is on and the URL is
            // non-empty; the user id is then appended, so user 123 gets the URL followed by
            // ?uid=123. Otherwise the tap ends after tracking.
            if (item.codeKey == 27) {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("TreasureBox");
                builder.withPage("TreasureBoxPage");
                builder.withAction("Mall");
                builder.withEventType(EventType.Click);
                builder.addParam("roomId",activity.getRoomId());
                tracker.track(builder.build());
                if (ResourceManager.getUseNewStore()&&!TextUtils.isEmpty(url)) {
                        url += "?uid=" + loginInfo.getUserId();
                }else {
                    return;
                }
            }
            // Errors from hiding the seat dialog or playing the URL are printed and not rethrown.
            try {
                activity.hideSeatDialog();
                activity.playPosterUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.type.equals("Interaction")) {
            // Unlike the grid, the list sends the game code directly with no download check.
            activity.sendAction(item.gameCode);
            if (item.gameCode == 58) {
                LoginSettings.getInstance().setChestDot(false);
            }
            // In audio-only rooms, launching the game stored as the chest-dot target resets that
            // target to -1 and clears the red dot.
            if (activity.isAudioOnly && item.gameCode == LoginSettings.getInstance().getChestDotGameCode()) {
                LoginSettings.getInstance().setChestDotGameCode(-1);
                LoginSettings.getInstance().setChestRedDot(false);
            }
        } else if (item.type.equals("Refer")) {
            final String url = item.url;
            try {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("Ranking");
                builder.withPage("TreasureBoxPage");
                builder.withAction("RoomList");
                builder.withEventType(EventType.View);
                builder.addParam("roomId", activity.getRoomId());
                tracker.track(builder.build());
                // If building or starting the intent throws, the exception is printed and the
                // overlay dialog stays open.
                Intent deepLinkIntent = SchemeRouter.buildIntentFromScheme(url, activity);
                activity.startActivity(deepLinkIntent);
                activity.hideOverlayDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            switch (item.codeKey) {
                case 4:
                    // The presenter answers with LIVE_REMIND, which refreshes every item with code
                    // 4 from activity.eventCount.
                    presenter.subscribeLiveRemind(activity.anchorInfo.getAnchor_uid());
                    break;
                case 10:
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Fans");
                    builder.withPage("TreasureBoxPage");
                    builder.withAction("FansList");
                    builder.withEventType(EventType.View);
                    tracker.track(builder.build());
                    activity.showFansContribution();
                    activity.hideOverlayDialog();
                    break;
                case 14:
                    // The dialog text follows the state at tap time: a stored 1 offers closing,
                    // anything else offers opening.
                    int status = settingsManager.getGiftEffect(loginInfo.getUserId());
                    boolean isCurEnabled = status == 1;
                    showConfirmDialog(isCurEnabled ? R.string.gift_effects_close_title
                                    : R.string.gift_effects_open_title,
                            isCurEnabled ? R.string.gift_effects_close_note
                                    : R.string.gift_effects_open_note, new Runnable() {

                                @Override
                                public void run() {
                                    // Re-read at confirm time rather than taken from the tap, then
                                    // flipped: 1 becomes 0 and 0 becomes 1. Switching off also
                                    // calls removeAnimationSafely(1) on the activity.
                                    int status = settingsManager
                                            .getGiftEffect(loginInfo.getUserId());
                                    status = 1 - status;
                                    if (status == 0) {
                                        activity.removeAnimationSafely(1);
                                    }
                                    Tracker tracker1 = Tracker.getInstance();
                                    TrackEventBuilder builder = TrackEventBuilder.create();
                                    builder.withCategory("TreasureBox");
                                    builder.withPage("TreasureBoxPage");
                                    builder.withAction("GiftEffect");
                                    builder.withEventType(EventType.Click);
                                    builder.addParam("roomId",activity.getRoomId());
                                    builder.addParam("status",status == 0?"off":"on");
                                    tracker1.track(builder.build());
                                    settingsManager
                                            .setGiftEffect(loginInfo.getUserId(), status);
                                    Utils.showAppToastRes(
                                            status == 0 ? R.string.gift_effects_close_succeed_note
                                                    : R.string.gift_effects_open_succeed_note
                                    );
                                    // The item then shows displayState 1 when off and 2 when on.
                                    refreshItemState(item, status);
                                }
                            }
                    );
                    break;
                case 13:
                    // Same flow as the gift effect, using the vehicle setting and
                    // removeAnimationSafely(2) when switching off.
                    int vstatus = settingsManager.getVehicleEffect(loginInfo.getUserId());
                    boolean vCur = vstatus == 1;
                    showConfirmDialog(vCur ? R.string.vehicle_effects_close_title
                                    : R.string.vehicle_effects_open_title,
                            vCur ? R.string.vehicle_effects_close_note
                                    : R.string.vehicle_effects_open_note, new Runnable() {

                                @Override
                                public void run() {
                                    int vstatus = settingsManager
                                            .getVehicleEffect(loginInfo.getUserId());
                                    vstatus = 1 - vstatus;
                                    if (vstatus == 0) {
                                        activity.removeAnimationSafely(2);
                                    }
                                    Tracker tracker1 = Tracker.getInstance();
                                    TrackEventBuilder builder = TrackEventBuilder.create();
                                    builder.withCategory("TreasureBox");
                                    builder.withPage("TreasureBoxPage");
                                    builder.withAction("EnterRoomEffect");
                                    builder.withEventType(EventType.Click);
                                    builder.addParam("roomId",activity.getRoomId());
                                    builder.addParam("status",vstatus == 0?"off":"on");
                                    tracker1.track(builder.build());
                                    settingsManager
                                            .setVehicleEffect(loginInfo.getUserId(), vstatus);
                                    Utils.showAppToastRes(
                                            vstatus == 0 ? R.string.vehicle_effects_close_succeed_note
                                                    : R.string.vehicle_effects_open_succeed_note
                                    );
                                    refreshItemState(item, vstatus);
                                }
                            }
                    );
                    break;
                case 17:
                    // The reply comes back as ANONYMOUS, which updates code 17 from
                    // baseInfoInRoom.
                    presenter.sendAnonymousToggle(activity.baseInfoInRoom.getAnonymous());
                    break;
                case 24:
                    int titleResId, noteResId;
                    if (activity.layoutMode == 1) {
                        // 当前为海报模式，提示关闭海报模式
                        titleResId = R.string.room_post_close_title;
                        noteResId = R.string.room_post_close_note;
                    } else { // 当前为正常模式，提示开启海报模式
                        titleResId = R.string.room_post_open_title;
                        noteResId = R.string.room_post_open_note;
                    }
                    // Tracked on the tap before any confirmation, so a cancelled dialog still
                    // produces an event; status records the direction offered.
                    Tracker roomModeTracker = Tracker.getInstance();
                    TrackEventBuilder roomModeTrackerbuilder = TrackEventBuilder.create();
                    roomModeTrackerbuilder.withCategory("TreasureBox");
                    roomModeTrackerbuilder.withPage("TreasureBoxPage");
                    roomModeTrackerbuilder.withAction("Poster");
                    roomModeTrackerbuilder.withEventType(EventType.Click);
                    roomModeTrackerbuilder.addParam("roomId",activity.getRoomId());
                    roomModeTrackerbuilder.addParam("status",activity.layoutMode == 1?"off":"on");
                    roomModeTracker.track(roomModeTrackerbuilder.build());
                    showConfirmDialog(titleResId, noteResId,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The activity flips layoutMode itself; the item is refreshed
                                    // from the new value afterwards.
                                    activity.toggleRoomMode();
                                    refreshItemState(item, activity.layoutMode);
                                }
                            }
                    );
                    break;
                case 26:
                    int title, note;
                    // activity.accountId holds the 0/1 flag for this toggle, and 1 offers closing.
                    if (activity.accountId == 1) {
                        title = R.string.room_fly_screen_close_title;
                        note = R.string.room_fly_screen_close_note;
                    } else {
                        title = R.string.room_fly_screen_open_title;
                        note = R.string.room_fly_screen_open_note;
                    }
                    showConfirmDialog(title, note,
                            new Runnable() {
                                @Override
                                public void run() {
                                    Tracker tracker = Tracker.getInstance();
                                    TrackEventBuilder builder = TrackEventBuilder.create();
                                    builder.withCategory("TreasureBox");
                                    builder.withPage("TreasureBoxPage");
                                    builder.withAction("Flyscreen");
                                    builder.withEventType(EventType.Click);
                                    builder.addParam("roomId",activity.getRoomId());
                                    builder.addParam("status",activity.accountId == 1?"off":"on");
                                    tracker.track(builder.build());
                                    // Flip, persist through setShowFly, let the activity apply it,
                                    // then redraw the item from the new value.
                                    activity.accountId = 1 - activity.accountId;
                                    settingsManager.setShowFly(activity.accountId);
                                    activity.toggleFlyScreen();
                                    refreshItemState(item, activity.accountId);
                                }
                            }
                    );
                    break;
                // These three close the gift dialog first and then open their own bottom sheet,
                // which replaces any dialog this view already shows.
                case 5129:
                    activity.dismissGiftDialog();
                    showBeautyNumberDialog();
                    break;
                case 5130://游戏门票
                    activity.dismissGiftDialog();
                    showGameTicketDialog();
                    break;
                case 5131://换装
                    activity.dismissGiftDialog();
                    showClothDialog();
                    break;
                case 5135:
                    activity.hideOverlayDialog();
                    activity.switchAccount();
                    break;
                case 5136:
                    tracker = Tracker.getInstance();
                    builder = TrackEventBuilder.create();
                    builder.withCategory("TreasureBox");
                    builder.withPage("TreasureBoxPage");
                    builder.withAction("FontButton");
                    builder.withEventType(EventType.Click);
                    builder.addParam("uid",loginInfo.getUserId());
                    builder.addParam("roomid",activity.getRoomId());
                    tracker.track(builder.build());
                    activity.hideOverlayDialog();
                    activity.showTextSizeDialog();
                    break;
                case 20:
                    activity.showShareDialog();
                    break;
                default:
                    // Codes without a case here go to the activity's input fragment together with
                    // the list position.
                    activity.inputFragment.onTreasureItemClick(item.codeKey,position,0);
                    break;
            }
        }
    }


    /**
     * @Description 处理游戏下载状态
     */
    private boolean handleGameDownload(BoxItemBean item){
        // Decides what a grid game tap does from downloadState and returns whether onItemClicked
        // should hide the seat dialog: 0 starts a download and returns false, 1 does nothing and
        // returns false, 2 plays or resumes and returns true, any other value returns true without
        // acting.
        boolean value = false;
        switch (item.downloadState){
            case 0:
                // While activity.isChatVisible is true a new download is refused with a prompt
                // dialog.
                if (activity.isChatVisible){
                    Utils.createCustomDialog(activity, Utils.getStringById(R.string.prompt),
                            "您还有游戏未结束！", null, 0, Utils.getStringById(R.string.positive),
                            R.color.custom_dialog_positive_btn, null, true);
                }else {
                    // Set to 1 before the download starts so a second tap falls into the no-op
                    // case.
                    item.downloadState = 1;

                    View view = viewPager.getChildAt(currentPage);
                    if (view != null && (view instanceof RecyclerView)) {
                        // Takes the item to be on the visible page: its slot there is its list
                        // index modulo 12.
                        int indexInPage = boxItems.indexOf(item) % 12;
                        ((RecyclerView) view).getAdapter().notifyItemChanged(indexInPage);
                    }
                    GameResourceManager.getInstance().startDownload(item, activity.getRoomId());
                }
                break;
            case 1:
                break;
            case 2:
                if (activity.isChatVisible){
                    // A tap on the game already running (currentGameCode) posts
                    // RESUME_MINIMIZED_GAME; any other game gets the prompt.
                    if (activity.currentGameCode == item.gameCode){
                        EventBus.getDefault().post(new EventMessage(
                                EventMessage.EventType.RESUME_MINIMIZED_GAME));
                    }else {
                        Utils.createCustomDialog(activity, Utils.getStringById(R.string.prompt),
                                "您还有游戏未结束！", null, 0, Utils.getStringById(R.string.positive),
                                R.color.custom_dialog_positive_btn, null,
                                true);
                    }
                }else {
                    // With no game shown in chat, a downloaded game is launched through the
                    // activity.
                    activity.sendAction(item.gameCode);
                }
                value = true;
                break;
            default:
                value = true;
                break;
        }

        return value;
    }

    /**
     * @Description 根据gameCode查询位置
     */
    private int findItemIndexByGameCode(String gameCode) {
        // Compares the int gameCode as decimal text with the event's string, so gameCode 58
        // matches "58"; returns the first match or -1.
        if (boxItems == null) {
            return -1;
        }
        String code;
        for (int i = 0; i < boxItems.size(); i++) {
            code = boxItems.get(i).gameCode + "";
            if (code.equals(gameCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same flow as the other sheets at 300 dp; the GiftPanel is built once with the presenter's
     * handler and reused, and its data arrives as CLOTH.
     */
    private void showClothDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismissIfShowing();
        dialog = new DialogHelper();
        if (clothDialogView == null)
            clothDialogView = new GiftPanel(activity, presenter.getHandler());
        dialog.showDialogWithStyle(activity, clothDialogView.getView(), 1.0F,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2pxForContext(activity, 300), 0,
                R.style.dialog_transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.hideLiveShowPanel();
            }
        });
        presenter.requestClothes();
    }

    /**
     * @Description 确认弹窗，点击确定后执行 onConfirm
     */
    private void showConfirmDialog(int title, int note, final Runnable onConfirm) {
        // A null onConfirm shows no dialog at all. Otherwise both buttons are labelled from
        // resources and onConfirm runs only when the callback reports true.
        if (onConfirm != null) {
            Utils.createCustomDialog(activity, Utils.getStringById(title),
                    Utils.getStringById(note), Utils.getStringById(R.string.negative),
                    Utils.getColorById(R.color.custom_dialog_negative),
                    Utils.getStringById(R.string.positive),
                    Utils.getColorById(R.color.custom_dialog_positive),
                    new BooleanCallback() {

                        @Override
                        public void onResult(boolean result) {
                            if (result && onConfirm != null) {
                                onConfirm.run();
                            }
                        }
                    }
                    , true);
        }
    }

    @Override
    public void onActionResult(ActionType actionType, Object object) {
        switch (actionType) {
            case GAME_TICKET:
                if (dialog != null && dialog.isShowing()) {
                    List tickets = (List) object;
                    gameTicketView.setTickets(tickets);
                }
                break;
            case BEAUTY_NUMBER:
                if (dialog != null && dialog.isShowing()) {
                    LinkedHashMap data = (LinkedHashMap) object;
                    beautyDialogView.setPropData(data);
                }
                break;
            case CLOTH:
                if (dialog != null && dialog.isShowing()) {
                    LinkedHashMap data = (LinkedHashMap) object;
                    clothDialogView.setPropData(data);
                }
                break;
            case LIVE_REMIND:
                // Updates every loaded item with this code, in the grid and in both lists.
                updateStateByCode(4, activity.eventCount);
                break;
            case ANONYMOUS:
                // Reads the flag after the reply, so anonymous 1 shows as displayState 2 and 0 as
                // 1.
                updateStateByCode(17, activity.baseInfoInRoom.getAnonymous());
                break;
        }
    }

    /**
     * 游戏在后台下载
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CallbackArgs event) {
        // Progress event: args[0] is the game code as a string and args[1] the progress value. The
        // matching grid item is marked 1 and its slot redrawn; index 14, for example, maps to page
        // 1, slot 2.
        String code = (String) event.args[0];
        int index = findItemIndexByGameCode(code);
        if (index >= 0) {
            BoxItemBean item = boxItems.get(index);
            if (item == null) {
                return;
            }
            int current = (int) event.args[1];
            item.downloadState = 1;
            item.progress = current;
            int pageIndex = index / 12;
            // Only the pager child at the page index is redrawn, and only if it is a RecyclerView;
            // otherwise just the item's fields change.
            View view = viewPager.getChildAt(pageIndex);
            if (view != null && (view instanceof RecyclerView)) {
                int indexInPage = index % 12;
                ((RecyclerView) view).getAdapter().notifyItemChanged(indexInPage);
            }
        }
    }

    /**
     * Inflates a new function view on each call; its lists are filled only when baseInfoInRoom is
     * present.
     */
    public View createFunctionView(){
        functionView = View.inflate(context, R.layout.layout_room_function,null);
        initPlayRecycler();
        return functionView;
    }

    /**
     * EventBus registration follows the gift view's window attachment, so both
     * onReceiveEventBusMsg handlers run only while it is attached and stop on detach.
     */
    public View createGiftView(){
        giftView = View.inflate(context, R.layout.show_chestbox_dialog, null);
        initGiftPager();
        giftView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(RoomTreasureBoxView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(RoomTreasureBoxView.this);
            }
        });
        return giftView;

    }
    /**
     * Setting the same adapter again makes the ViewPager rebuild its pages, so changed
     * displayState values are redrawn, and the saved currentPage is then restored. Does nothing
     * before initGiftPager has run with baseInfoInRoom.
     */
    public void refreshPager() {
        if (viewPager != null){
            viewPager.setAdapter(boxAdapter);
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Handles a grid tap: after the double-click guard, nothing happens when the current login
     * info has spvswitch 1. Interaction items go through tracking and handleGameDownload, H5Page
     * opens a URL, NativeCode switches on codeKey, and the setting toggles here send no tracking
     * event.
     */
    public void onItemClicked(final BoxItemBean item) {
        if (Utils.isDoubleClick()){
            return;
        }
        // Login info is read fresh for this check, while the user id below still comes from the
        // loginInfo read at construction.
        LoginResultInfo resultInfo = UserInfoManager.getLoginResultInfo(activity);
        int spvswitch = resultInfo.getSpvswitch();
        if (spvswitch == 1){
            return;
        }
        boolean dismiss = true;
        if (item.type.equals("Interaction")) {
            int code = item.gameCode;
            if (code == 58)
                LoginSettings.getInstance().setChestDot(false);
            trackGameClick(item);
            // The only branch that can leave the seat dialog open, when handleGameDownload returns
            // false.
            dismiss = handleGameDownload(item);
        } else if ("H5Page".equals(item.type)) {
            String url = item.url;
            if (item.codeKey == 27) {
                if (ResourceManager.getUseNewStore()&&
                        !TextUtils.isEmpty(url)) {
                    url += "?uid=" + loginInfo.getUserId();
                }else {
                    // Returns before the final hide, so the seat dialog stays open.
                    return;
                }
            }
            try {
                activity.hideSeatDialog();
                activity.playPosterUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.type.equals("NativeCode")) {
            switch (item.codeKey) {
                case 4:
                    presenter.subscribeLiveRemind(activity.anchorInfo.getAnchor_uid());
                    break;
                case 14:
                    int status = settingsManager.getGiftEffect(loginInfo.getUserId());
                    boolean isCurEnabled = status == 1;
                    showConfirmDialog(isCurEnabled ? R.string.gift_effects_close_title
                                    : R.string.gift_effects_open_title,
                            isCurEnabled ? R.string.gift_effects_close_note
                                    : R.string.gift_effects_open_note, new Runnable() {

                                @Override
                                public void run() {
                                    int status = settingsManager
                                            .getGiftEffect(loginInfo.getUserId());
                                    status = 1 - status;
                                    if (status == 0) {
                                        activity.removeAnimationSafely(1);
                                    }
                                    settingsManager
                                            .setGiftEffect(loginInfo.getUserId(), status);
                                    Utils.showAppToastRes(
                                            status == 0 ? R.string.gift_effects_close_succeed_note
                                                    : R.string.gift_effects_open_succeed_note
                                    );
                                    // true rebuilds the pager so the grid shows the new
                                    // displayState.
                                    updateDisplayState(item, status, true);
                                }
                            }
                    );
                    break;
                case 13:
                    int vstatus = settingsManager.getVehicleEffect(loginInfo.getUserId());
                    boolean vCur = vstatus == 1;
                    showConfirmDialog(vCur ? R.string.vehicle_effects_close_title
                                    : R.string.vehicle_effects_open_title,
                            vCur ? R.string.vehicle_effects_close_note
                                    : R.string.vehicle_effects_open_note, new Runnable() {

                                @Override
                                public void run() {
                                    int vstatus = settingsManager
                                            .getVehicleEffect(loginInfo.getUserId());
                                    vstatus = 1 - vstatus;
                                    if (vstatus == 0) {
                                        activity.removeAnimationSafely(2);
                                    }
                                    settingsManager
                                            .setVehicleEffect(loginInfo.getUserId(), vstatus);
                                    Utils.showAppToastRes(
                                            vstatus == 0 ? R.string.vehicle_effects_close_succeed_note
                                                    : R.string.vehicle_effects_open_succeed_note
                                    );
                                    updateDisplayState(item, vstatus, true);
                                }
                            }
                    );
                    break;
                case 17:
                    presenter.sendAnonymousToggle(activity.baseInfoInRoom.getAnonymous());
                    break;
                case 24:
                    int titleResId, noteResId;
                    if (activity.layoutMode == 1) {
                        // 当前为海报模式，提示关闭海报模式
                        titleResId = R.string.room_post_close_title;
                        noteResId = R.string.room_post_close_note;
                    } else { // 当前为正常模式，提示开启海报模式
                        titleResId = R.string.room_post_open_title;
                        noteResId = R.string.room_post_open_note;
                    }
                    showConfirmDialog(titleResId, noteResId,
                            new Runnable() {
                                @Override
                                public void run() {
                                    activity.toggleRoomMode();
                                    updateDisplayState(item, activity.layoutMode, true);
                                }
                            }
                    );
                    break;
                case 26:
                    int title, note;
                    if (activity.accountId == 1) {
                        title = R.string.room_fly_screen_close_title;
                        note = R.string.room_fly_screen_close_note;
                    } else {
                        title = R.string.room_fly_screen_open_title;
                        note = R.string.room_fly_screen_open_note;
                    }
                    showConfirmDialog(title, note,
                            new Runnable() {
                                @Override
                                public void run() {
                                    activity.accountId = 1 - activity.accountId;
                                    settingsManager.setShowFly(activity.accountId);
                                    activity.toggleFlyScreen();
                                    updateDisplayState(item, activity.accountId, true);
                                }
                            }
                    );
                    break;
                case 5129:
                    activity.dismissGiftDialog();
                    showBeautyNumberDialog();
                    break;
                case 5130://游戏门票
                    activity.dismissGiftDialog();
                    showGameTicketDialog();
                    break;
                case 5131://换装
                    activity.dismissGiftDialog();
                    showClothDialog();
                    break;
                // Other native codes do nothing here beyond the final hide.
                default:
                    break;
            }
        }
        // Reached by every type that did not return early, including codes that opened their own
        // sheet.
        if (dismiss){
            activity.hideSeatDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CommandArgs commandArgs) {
        // Completion event: args[0] is the game code, args[2] a flag and args[3] a room id read
        // only when the flag is true. A true flag hides the seat dialog when the room matches this
        // activity's room.
        Object[] args = commandArgs.args;
        boolean delete = (Boolean) args[2];
        if (delete) {
            int roomId = (int) args[3];
            if (roomId == activity.getRoomId()) {
                activity.hideSeatDialog();
            }
        }
        String gameCode = (String) args[0];
        // The same args[2] flag also sets the download state below.
        boolean download = (Boolean) args[2];
        int index = findItemIndexByGameCode(gameCode);
        if (index >= 0) {
            BoxItemBean item = boxItems.get(index);
            if (item == null) {
                return;
            }
            // 2 makes the next grid tap play the game; 0 makes it start a download again.
            item.downloadState = download ? 2 : 0;
            int pageIndex = index / 12;
            View view = viewPager.getChildAt(pageIndex);
            if (view != null && (view instanceof RecyclerView)) {
                int indexInPage = index % 12;
                ((RecyclerView) view).getAdapter().notifyItemChanged(indexInPage);
            }
        }
    }
}

/*
 * Runs the bottom gift-sending popup of an audio room: showDialog inflates the layout, sends its
 * clicks to onClick and builds one pager page per category from tabPacketMap beside a separate
 * backpack view. setGiftInfo records the selected gift, its backpack stock and type, shows a
 * fading tip and asks the banner loader for a banner, which returns through BannerUpdater. A
 * floating list picks either a count preset or a receiver, and sendGift validates the choice, may
 * confirm an all-in send of the backpack stock, then passes the repository result to
 * handleSendResult. initData supplies the count presets and limits that showDialog and the count
 * list read. The flags allInSent, allInSending and sendTriggered are shared between the send
 * paths, the result handler and the dismiss listener.
 */
package com.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.gift.banner.GiftBannerLoader;
import com.q.event.EventMessage;
import com.rendalio.ui.R;
import com.alsania.domain.gift.CommonBanner;
import com.alsania.domain.gift.GiftBannerBean;
import com.alsania.gift.view.GiftCategoryTab;
import com.alsania.gift.view.GiftView;
import com.alsania.gift.view.GiftViewPager;
import com.alsania.gift.view.PacketGiftView;
import com.alsania.resource.ResourceGiftCategoryInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.CustomSwitch;
import com.alsania.view.GiftBannerView;

import com.app.dialog.gift.GiftPagerAdapter;
import com.app.dialog.gift.ListPagerAdapter;

import app.chat.ChatManager;
import app.analytics.ClickType;
import app.analytics.EventBuilder;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;
import app.gift.model.ReceiverUser;
import app.request.EmojiRepository;
import app.request.MapCallback;
import com.alsania.utils.BooleanCallback;
import app.ui.util.CommonUtils;
import app.ui.util.PopupDialog;

import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：底部礼物弹窗逻辑控制
 * 主要处理以下逻辑：
 * 1、礼物ItemView的设置与点击事件。
 * 2、数量Item的点击与弹出。
 * 3、发送礼物的数量判断与发送礼物回调。
 * 4、礼物Banner根据配置信息切换。
 */

public class GiftSendDialog implements View.OnClickListener {

    /**
     * Banner loader built in the constructor around bannerUpdater; banners requested through
     * loadBanner come back through BannerUpdater.updateBanner.
     */
    private GiftBannerLoader presenter;
    private GiftBannerView bannerView;
    private GiftCategoryTab categoryTab;
    private GiftView giftView;
    private TextView moneyText;
    private GiftViewPager giftViewPager;
    private TextView personCountText;
    private TextView receiverText;
    private CustomSwitch paodaoSwitch;
    /**
     * Replaced by a new PopupDialog on every showDialog call and null until the first one, which
     * is why callers check it before use.
     */
    public PopupDialog popupDialog;
    private String receiverNickname;//接受者昵称
    private View giftListContainer;//数量列表容器视图
    private TextView luckTitleText;//幸运礼物card标题文本视图
    private ListView giftListView;//数量列表
    /**
     * Type passed to setGiftInfo; handleSendResult calls onRefresh or onShow only when it equals
     * 1.
     */
    private int giftType = 0;
    private View rootView;
    private View coverView;
    /**
     * Balance set by initData and refreshMoney and written into moneyText when the popup is built.
     */
    private long money = 0;//余额
    /**
     * Zero means no receiver was chosen; sendGift then falls back to the room owner and stores the
     * owner's id here.
     */
    private int receiverUid = 0;//接受者id
    private int userId;//房主id
    private int roomId;
    private int selfUid; //自己的用户id
    /**
     * Shown by the receiver list (type 1); entries are deduplicated with contains, so duplicates
     * depend on ReceiverUser equality.
     */
    private ArrayList<ReceiverUser> receiverList = new ArrayList<>();//接受者列表，一般设置了接受者id，这里也把当前接受者id放进该列表
    /**
     * Zero means no gift is selected; sendGift refuses to send until setGiftInfo stores a non-zero
     * id.
     */
    private int giftId = 0;
    /**
     * Template id of the chosen count entry, sent as the sub id of a normal or confirmed all-in
     * send.
     */
    private int giftSubId = 0;
    /**
     * Positive values are the count to send, 0 marks the custom-count entry still awaiting input,
     * and PACKET_NUM_COUNT marks "send all".
     */
    private int giftCount = 1;
    /**
     * Backpack stock of the selected gift; handleSendResult subtracts giftCount from it after a
     * successful send.
     */
    private int packetCount = 0;
    /**
     * Working copy of packItemList that the count list adapter reads; on the backpack tab an extra
     * all-in row is inserted at index 1.
     */
    private ArrayList<GiftTemplate> packItems = new ArrayList<>();
    private ArrayList<GiftTemplate> packItemList; //礼物数量Item列表
    /**
     * Backpack gift items, taken from the cached map by setPacketMap or from the list in a send
     * result.
     */
    private ArrayList<GiftItem> packetList = null;
    private ArrayList<String> tabNames = new ArrayList<>();//礼物TabName列表
    public int categoryId = 0;
    private Activity activity;
    /**
     * Set when the custom-count row is picked and cleared when that dialog closes with empty
     * input.
     */
    private boolean allInFlag = false;
    private boolean allInSending = false;
    private DialogListener sendListener;
    private String sendSource;
    /**
     * Set just before a request goes out and cleared at the start of handleSendResult, so further
     * sends return early until a result arrives.
     */
    private boolean allInSent = false;
    /**
     * Category index saved when the popup closes and passed back to categoryTab.saveScrollPosition
     * on the next show.
     */
    private int tabIndex;
    private String giftName;
    /**
     * Sentinel count for the "send all" row; it is never a real quantity and sendGift turns it
     * into the backpack stock.
     */
    private static final int PACKET_NUM_COUNT = -1;
    private String giftSubType = "";
    private ArrayList<RelativeLayout> tabLayouts = new ArrayList<>();
    /**
     * Category name to gift list; showDialog removes the backpack key from this same map before
     * building tabs.
     */
    private HashMap<String, ArrayList<GiftItem>> tabPacketMap;//Tab名称与对应礼物列表
    private boolean useCategoryTab = false;

    private ListPagerAdapter pagerAdapter;
    private boolean customCountShowing;
    private InputMethodManager inputMethodManager;
    private static final String PAODAO_ALERT = "已开启送礼上跑道";
    private static final String NO_PAODAO_ALERT = "已关闭送礼上跑道";
    private String currentTab;
    /**
     * Set whenever a send is attempted; the popup's dismiss listener resets it and logs a cancel
     * event only when it was false.
     */
    private boolean sendTriggered;
    private PacketGiftView packetGiftView;
    private View anchorView;
    /**
     * Created on first use with a height of 33dp and shared by every row of both floating lists.
     */
    private AbsListView.LayoutParams itemLayoutParams;
    private BannerUpdater bannerUpdater = new BannerUpdater();
    /**
     * Survives between popups and is written into the switch each time showDialog builds it;
     * resetPaodao turns it back on.
     */
    private boolean paodaoOn = true;
    /**
     * Filled by refreshMoney and shown by the next showDialog.
     */
    private CommonBanner commonBanner;
    /**
     * templateId of the "其他数量" preset, or 0 if none; used as the template id of the all-in row and
     * as the sub id of the confirmed partial all-in send.
     */
    private int otherCount;
    /**
     * Count of the last preset, used as the upper bound for custom input.
     */
    private int maxGiftCount = 0;

    /**
     * Keeps the activity for inflating views and dialogs, and connects the banner loader to
     * bannerUpdater so banner results reach this dialog.
     */
    public GiftSendDialog(AudioShowActivity audioActivity) {
        this.activity = audioActivity;
        presenter = new GiftBannerLoader(audioActivity, bannerUpdater);
    }

    /**
     * @param giftName   礼物名称
     * @param giftId     礼物id
     * @param packetCNT  背包中该礼物数量
     * @param luckNewStr 提示标题
     * @param type       礼物类型
     * @param touchView  礼物按钮的View
     */
    public void setGiftInfo(String giftName, int giftId, int packetCNT, String bannerUrl, String luckNewStr,
                            String extStr, int type, int bannerSource, View touchView, String sendSource, int touchX, int touchY) {
        // The listener is told only when the selection changes, and it gets the new values before
        // the fields below are overwritten, so giftId still holds the old id during the callback.
        if (this.giftId != giftId) {
            //与上次选中的礼物不同时通知
            if (sendListener != null) {
                sendListener.onGiftSend(giftId, packetCNT, bannerUrl, luckNewStr, extStr, type, touchView, sendSource);
            }
        }
        // Kept so that a successful send can update the count badge inside this gift's view.
        this.anchorView = touchView;
        this.giftId = giftId;
        this.packetCount = packetCNT;
        this.giftName = giftName;
        giftType = type;
        this.sendSource = sendSource;
        // The tip is placed from the touch coordinates, so its position follows the tapped gift.
        showTipAt(luckNewStr, touchX, touchY);
        // Requests the banner for the gift id just stored; the result comes back later through
        // BannerUpdater.
        presenter.loadBanner(this.giftId, bannerSource);
        // For these two ids the sub id is forced to the first preset and the label shows 1, while
        // giftCount itself is left unchanged.
        if (this.giftId == 408 || this.giftId == 410) {//该礼物数量固定为1
            giftSubId = packItems.get(0).templateId;
            personCountText.setText("1");
        }
        // The all-in sentinel applies only on the 背包 tab, so selecting a gift elsewhere resets
        // both the count and its label to 1.
        if (giftCount == PACKET_NUM_COUNT && !currentTab.equals("背包")) {//非背包Tab时重置全部送出数量
            giftCount = 1;
            personCountText.setText("1");
        }
    }

    /**
     * @param text 提示文字
     */
    private void showLuckTip(String text) {
        // Passing 0,0 always takes the left branch of showTipAt, giving a left margin of 10dp and
        // a top margin of minus 100dp.
        showTipAt(text, 0, 0);
    }

    /**
     * tips文字 左右边界位置选择
     *
     * @param text
     * @param toX
     * @param toY
     */
    private void showTipAt(String text, int toX, int toY) {
        // Empty text also clears the running animation, because fillAfter would otherwise keep the
        // old fade state.
        if (TextUtils.isEmpty(text)) {
            luckTitleText.clearAnimation();
            luckTitleText.setVisibility(View.GONE);
            return;
        }
        if (luckTitleText.getVisibility() != View.VISIBLE)
            luckTitleText.setVisibility(View.VISIBLE);
        luckTitleText.setText(text);
        // Fades from fully opaque to invisible over five seconds, and fillAfter keeps the tip
        // invisible after the fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(5000);
        alphaAnimation.setFillAfter(true);
        luckTitleText.startAnimation(alphaAnimation);

        // The top margin places the tip 100dp above the touch point.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) luckTitleText.getLayoutParams();
        lp.topMargin = toY - CommonUtils.dipToPx(100);
        // For a touch in the right half, the text is measured at 13dp and the tip is shifted left
        // by that width; e.g. screen 1080px, toX 700, text 200px, 20dp as 60px gives 700 + 270 -
        // 200 - 60 = 710.
        if (toX > CommonUtils.getScreenWidth() / 2) { //右边礼物太靠右，说明是右边的礼物
            Paint p = new Paint();
            p.setTextSize(CommonUtils.dipToPx(13));
            int w = (int) p.measureText(text);
            lp.leftMargin = toX + CommonUtils.getScreenWidth() / 4 - w //坐标
                    - CommonUtils.dipToPx(20); //文字左右预留padding
            luckTitleText.setBackgroundResource(R.drawable.icon_select_gift_left_bg);
        } else {
            // In the left half the tip starts 10dp right of the touch and uses the opposite arrow
            // background.
            lp.leftMargin = toX + CommonUtils.dipToPx(10);
            luckTitleText.setBackgroundResource(R.drawable.icon_select_gift_right_bg);
        }
    }

    /**
     * type 0 lists count presets and type 1 lists receivers; both return early when packItems is
     * empty, including the receiver list.
     */
    private void showReceiverPopup(View view, final int type) {//处理接受者的视图点击显示，或者背包数量点击显示。
        if (activity == null || packItems == null || packItems.size() <= 0)
            return;
        if (itemLayoutParams == null) {
            itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(33));
        }
        // The container is tagged with the list type it is currently showing.
        giftListContainer.setTag(type);
        if (type == 0) {
            // Rebuilt from packItemList on every open, so the all-in row added on an earlier open
            // does not pile up.
            packItems.clear();
            packItems.addAll(packItemList);
            if (currentTab != null && currentTab.equals("背包")) {
                // The all-in row uses count -1, otherCount as template id and a fixed note, and
                // sits right after the first preset.
                GiftTemplate allInTempl = new GiftTemplate();
                allInTempl.count = PACKET_NUM_COUNT;
                allInTempl.templateId = otherCount;
                allInTempl.note = "all in";
                packItems.add(1, allInTempl);
            }
            giftListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return packItems.size();
                }

                @Override
                public Object getItem(int position) {
                    return (packItems != null) ? packItems.get(position).note : null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.show_room_popup_item, null);
                        convertView.setLayoutParams(itemLayoutParams);
                    }
                    TextView tv = (TextView) convertView;
                    // Rows whose count is 0 (custom entry) or -1 (all-in) show their note instead
                    // of a number.
                    if (packItems.get(position).count == 0
                            || packItems.get(position).count == PACKET_NUM_COUNT) {
                        tv.setText(packItems.get(position).note);
                    } else {
                        tv.setText(packItems.get(position).count + "");
                    }
                    // The row's template is stored as the tag so the click handler can read the
                    // count and sub id without the position.
                    tv.setTag(packItems.get(position));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Debounced so that a double tap cannot apply a row twice.
                            if (CommonUtils.isFastDoubleClick())
                                return;
                            GiftTemplate item = (GiftTemplate) v.getTag();
                            GiftSendDialog.this.giftSubId = item.templateId;
                            GiftSendDialog.this.giftCount = item.count;
                            hideGiftList();
                            // Count 0 is the custom entry: the count stays 0 until the custom
                            // dialog sets it or resets it to 1.
                            if (GiftSendDialog.this.giftCount == 0) {
                                GiftSendDialog.this.allInFlag = true;
                                GiftSendDialog.this.allInSending = false;
                                showCustomCountDialog();
                            } else if (GiftSendDialog.this.giftCount == PACKET_NUM_COUNT) {//点击全部发送
                                GiftSendDialog.this.allInFlag = false;
                                GiftSendDialog.this.allInSending = true;
                                personCountText.setText(item.note);
                            } else {
                                GiftSendDialog.this.allInSending = false;
                                GiftSendDialog.this.allInFlag = false;
                                personCountText.setText("" + GiftSendDialog.this.giftCount);
                            }
                        }
                    });
                    return convertView;
                }
            });
        } else if (type == 1) {
            giftListView.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return receiverList.size();
                }

                @Override
                public Object getItem(int position) {
                    return (receiverList != null && receiverList.size() > 0) ? receiverList.get(position) : null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(activity, R.layout.show_room_popup_item, null);
                        convertView.setLayoutParams(itemLayoutParams);
                    }
                    TextView tv = (TextView) convertView;
                    // Each row shows a nickname and carries its ReceiverUser as the tag for the
                    // click handler.
                    tv.setText(receiverList.get(position).getNickname());
                    tv.setTag(receiverList.get(position));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isFastDoubleClick())
                                return;
                            ReceiverUser item = (ReceiverUser) v.getTag();
                            // Choosing a receiver updates both the id used by sendGift and the
                            // label.
                            GiftSendDialog.this.receiverUid = item.getUid();
                            GiftSendDialog.this.receiverNickname = item.getNickname();
                            receiverText.setText(receiverNickname);
                            hideGiftList();
                        }
                    });
                    return convertView;
                }
            });
        }

        // Centers the 108dp-wide container over the anchor and puts its bottom 5dp above it; e.g.
        // anchor x=300, width 200px, 108dp=324px gives x=238, and y=1500 in an 1800px root with
        // 5dp=15px gives bottom 315.
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        int x = viewLocation[0] + (view.getWidth() - CommonUtils.dipToPx(108)) / 2;
        int y = viewLocation[1];
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) giftListContainer.getLayoutParams();
        lp.leftMargin = x;
        lp.bottomMargin = rootView.getMeasuredHeight() - y + CommonUtils.dipToPx(5);
        showGiftList();
    }


    /**
     * Only forwards the balance to the listener; callers update moneyText themselves.
     */
    private void updateMoney(long l) {
        if (sendListener != null) {
            sendListener.onCountdown(l);
        }
    }

    /**
     * 展示送礼提示弹框
     */
    private void showSendConfirm(String tipMsg) {
        // Used for the -300 and -310 results; the positive button uses the coin label and, after
        // debouncing, opens recharge.
        Utils.createCustomDialog(activity, activity.getString(R.string.send_gift_alert),
                tipMsg,
                activity.getString(R.string.tex_negative),
                activity.getResources().getColor(R.color.custom_dialog_negative),
                ChatManager.getInstance().getCoinLabel(),
                activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                    @Override
                    public void onResult(final boolean result) {
                        if (result) {
                            //确认 ：打开充值界面
                            if (CommonUtils.isFastDoubleClick())
                                return;
                            ChatManager.getInstance().openRecharge(activity);
                        }
                    }
                }, true);
    }

    /**
     * The "幸运" tab gets the luck title and every other tab the ordinary title; the backpack button
     * is always shown unselected, since a category tab is now active.
     */
    private void refreshTitleAndPacket() {
        if ("幸运".equals(currentTab)) {
            showLuckTip(activity.getString(R.string.luck_gift_title_txt));
        } else {
            showLuckTip(activity.getString(R.string.ordinary_gift_title_txt));
        }
        //背包Tab显示为未选中
        setTabSelected(packetGiftView, false);
    }

    /**
     * 处理礼物发送结果
     *
     * @param param
     */
    private void handleSendResult(HashMap<Object, Object> param) {
        // Cleared before any parsing, so a new send is possible whatever the outcome, including a
        // parse failure.
        allInSent = false;
        try {
            // The casts unbox directly, so a missing key or a different type throws and ends in
            // the catch below.
            int statusCode = (Integer) param.get("statusCode");
            String message = (String) param.get("message");
            // Success first logs a send event with room, receiver, gift and sub-type label.
            if (statusCode == 0) {
                //送礼成功打点
                ChatManager chatManager = ChatManager.getInstance();
                EventBuilder eventBuilder = EventBuilder.create();
                eventBuilder.setCategory("Gift");
                eventBuilder.setPage("RoomGift");
                eventBuilder.setAction("SendGift");
                eventBuilder.setClickType(ClickType.Click);
                eventBuilder.put("roomId", roomId);
                eventBuilder.put("uid", receiverUid);
                eventBuilder.put("giftid", giftId);
                eventBuilder.put("subtype", giftSubType);
                chatManager.sendEvent(eventBuilder.build());

                // The balance is read as Integer here, while refreshMoney reads the same key as
                // Long.
                int money = (Integer) param.get("money");
                updateMoney(money);
                if (moneyText != null) {
                    moneyText.setText(money + "");
                }
                // The backpack list in the result decides which refresh path runs below.
                packetList = (ArrayList<GiftItem>) param.get(CommonUtils.getStringRes(R.string.tex_gift_list));

                if (packetList != null && packetList.size() > 0) {
                    // Stock is reduced by the count just sent; e.g. 5 held and 3 sent leaves 2,
                    // and the all-in paths set giftCount to the stock so it reaches 0.
                    packetCount -= giftCount; //重写计算出新的背包数量
                    if (anchorView != null) {
                        // Updates the count badge inside the tapped gift's view.
                        TextView textView = (TextView) anchorView.findViewById(R.id.tv_show_gift_count);
                        textView.setText(packetCount + "");
                    }
                    // When stock runs out the gift is deselected and the pager is rebuilt from the
                    // returned backpack list before the listener's onShow.
                    if (packetCount <= 0) {
                        giftId = 0;
                        giftViewPager.setAdapter(new GiftPagerAdapter(activity, packetList, CommonUtils.getStringRes(R.string.tex_gift_packet), this));
                        //这里选中的是背包界面
                        if (sendListener != null) {
                            sendListener.onShow();
                        }
                    } else {
                        if (giftType == 1) {
                            if (sendListener != null)
                                sendListener.onRefresh();
                        }
                    }
                } else {
                    // With no backpack list returned, only type-1 gifts trigger a refresh: onShow
                    // on the 背包 tab, onRefresh on any other tab.
                    if (giftType == 1) {
                        if (currentTab.equals("背包")) {//当前是背包界面
                            if (sendListener != null) {
                                sendListener.onShow();
                            }
                        } else {
                            if (sendListener != null) {
                                sendListener.onRefresh();
                            }
                        }
                    }
                }
            } else if (statusCode == -300 || statusCode == -310) {
                showSendConfirm(message);
            } else if (statusCode == -301) {
                // -301 and -302 are handed to the listener's onSelected together with the message.
                if (sendListener != null) {
                    sendListener.onSelected(statusCode, message);
                }

            } else if (statusCode == -302) {
                if (sendListener != null) {
                    sendListener.onSelected(statusCode, message);
                }
            } else if (statusCode != 0) {
                CommonUtils.showToast(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideGiftList() {
        // The exit animation runs on the list, but the container and cover are hidden in the same
        // call.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.gift_bottom_exit);
        giftListView.setAnimation(animation);
        giftListView.startAnimation(animation);
        giftListContainer.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * isPressed separates real user taps from setChecked calls made in code, such as the restore
     * in showDialog or the revert in setGiftTrackDisable, so only user taps reach the server.
     */
    private void onPaodaoToggled(CompoundButton buttonView, boolean isChecked) {
        paodaoOn = isChecked;
        if (buttonView.isPressed()) { // 是用户自行点击才弹Toast的
            // The server takes a disable flag, so switching on sends 0 and switching off sends 1.
            int disableRoom = isChecked ? 0 : 1;
            setGiftTrackDisable(disableRoom);
        }
    }

    // 显示或隐藏Banner动画，需要通知礼物列表刷新高度
    private void notifyGiftViewHeight() {
        // Height is the base gift view height plus the banner height when a banner is present,
        // posted on the EventBus so listeners can resize.
        if (bannerView != null) {
            int height = activity.getResources().getDimensionPixelSize(R.dimen.gift_view_height);
            if (bannerView.hasBanner()) {
                height += activity.getResources().getDimensionPixelSize(R.dimen.gift_view_banner_height);
            }
            // 通知高度变化
            EventBus.getDefault().post(new EventMessage(EventMessage.EventType.SHOW_GIFT_DIALOG, height));
        }
    }

    /**
     * Leaving the backpack view clears the gift, releases its adapter and shows the pager; the
     * backpack view is hidden 50ms later.
     */
    private void selectTab(int position) {
        if (giftView.getVisibility() != View.GONE) {
            giftId = 0;
            giftView.releaseAdapter();
            giftViewPager.setVisibility(View.VISIBLE);
            giftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftView.setVisibility(View.GONE);
                }
            }, 50);
        }

        // The index follows the order of tabNames built in showDialog, which is the map's
        // iteration order.
        currentTab = tabNames.get(position);
        refreshTitleAndPacket();
    }

    /**
     * Logs a tab event, then makes the button text the current tab and saves it so the next
     * showDialog can restore it.
     */
    private void selectPacketTab(Button tabButton) {
        ChatManager chatManager = ChatManager.getInstance();
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setCategory("Gift");
        eventBuilder.setPage("RoomGift");
        eventBuilder.setAction("GiftTab");
        eventBuilder.setClickType(ClickType.Click);
        chatManager.sendEvent(eventBuilder.build());

        currentTab = tabButton.getText().toString();
        AppPreferences.saveGiftTabLive(currentTab);
        setTabSelected(packetGiftView, true);
        // The category strip is deselected so that only the backpack button appears active.
        categoryTab.deselectTab();

        // Switching views clears the selected gift, so sendGift refuses until a backpack gift is
        // picked.
        giftId = 0;

        giftView.setVisibility(View.VISIBLE);
        // If the pager was visible, its gift views are released at once and the pager is hidden
        // 50ms later.
        if (giftViewPager.getVisibility() == View.VISIBLE) {
            categoryTab.releaseGiftView();
            giftViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftViewPager.setVisibility(View.GONE);
                }
            }, 50);
        }
    }

    /**
     * The listener is told first, and the main popup's content is hidden while the custom input is
     * shown.
     */
    private void showCustomCountDialog() {
        if (sendListener != null) {
            sendListener.onConfirm();
        }
        popupDialog.getContentView().setVisibility(View.GONE);

        View customCntView = LayoutInflater.from(activity).inflate(R.layout.show_defined_gift_num_layout, null);
        final PopupDialog dial = new PopupDialog();
        dial.showDialogWithStyle(activity, customCntView, 1, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        final EditText editText = (EditText) customCntView.findViewById(R.id.et_defined_giftnum);
        // The hint shows the upper limit taken from the last preset.
        editText.setHint("输入赠送数量，至多" + maxGiftCount);
        // Closing always restores the main content; empty input also undoes the custom choice by
        // setting the count back to 1 and clearing allInFlag.
        dial.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sendListener != null) {
                    sendListener.onHide();
                }
                popupDialog.getContentView().setVisibility(View.VISIBLE);
                customCountShowing = false;
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    allInFlag = false;
                    giftCount = 1;
                }
            }
        });
        // Focus is requested first and the soft keyboard is shown 100ms later, once the dialog is
        // on screen.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 100);
        // A value above the limit keeps the dialog open with a toast; 0 becomes 1; any other
        // number becomes giftCount.
        customCntView.findViewById(R.id.tv_defined_sure).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String countText = editText.getText().toString();
                        if (!TextUtils.isEmpty(countText)) {
                            if (Integer.parseInt(countText) > maxGiftCount) {
                                CommonUtils.showToast("礼物数量至多" + maxGiftCount);
                                return;
                            }
                            if (Integer.parseInt(countText) == 0) {
                                giftCount = 1;
                            } else {
                                giftCount = Integer.parseInt(countText);
                            }
                            personCountText.setText(giftCount + "");
                        }
                        dial.dismiss();
                    }
                });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing past the limit rewrites the field to the limit with the cursor at the
                // end; e.g. with a limit of 99, typing 150 leaves 99.
                if (s != null) {
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)) {
                        if (Integer.parseInt(str) > maxGiftCount) {
                            str = maxGiftCount + "";
                            editText.setText(str);
                            editText.setSelection(str.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 接受按钮选择Tab，选择差异
     */
    private void setTabSelected(Button packetButton, boolean selected) {
        // The underline is always set on packetGiftView, while the text color goes to the button
        // passed in.
        if (selected) {
            packetGiftView.setShowBottomLine(true);
            packetButton.setTextColor(activity.getResources().getColor(R.color.color_gift_tab_selected));
        } else {
            packetGiftView.setShowBottomLine(false);
            packetButton.setTextColor(activity.getResources().getColor(R.color.color_room_gift_name_unselect));
        }
    }

    /**
     * Posts the room id and disable flag; on code 0 a toast reflects the switch, otherwise the
     * switch is flipped back.
     */
    private void setGiftTrackDisable(int disable) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("roomId", roomId);
        param.put("disable", disable);
        HttpHelper.postJsonRequest("/v2/yrooms/setGiftTrackDisable", param).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse resp) {
                if (code == 0) {
                    boolean isPaodaoOn = paodaoSwitch.isChecked();
                    Utils.showAppToastMessage(isPaodaoOn ? PAODAO_ALERT : NO_PAODAO_ALERT);
                } else {
                    // This revert is not a press, so onPaodaoToggled only updates paodaoOn and
                    // sends no second request.
                    paodaoSwitch.setChecked(!paodaoSwitch.isChecked());
                }
            }
        });
    }

    private void showGiftList() {
        // Mirrors hideGiftList: the enter animation plays, and the container and cover become
        // visible at once.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.gift_bottom_enter);
        giftListView.setAnimation(animation);
        giftListView.startAnimation(animation);
        giftListContainer.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加并选中接受者
     *
     * @param user
     */
    public void addReceiverAndSelect(ReceiverUser user) {
        // Locked on the list itself; the receiver is added once, made current and labelled with a
        // fixed sub-type for the send event.
        synchronized (receiverList) {
            if (!receiverList.contains(user)) {
                receiverList.add(user);
            }
            giftSubType = "点击昵称送礼";
            this.receiverUid = user.getUid();
            this.receiverNickname = user.getNickname();
        }
    }

    /**
     * 清除接受者
     */
    public void clearReceivers() {
        // Only the list is emptied; receiverUid and receiverNickname keep their last values.
        receiverList.clear();
    }

    /**
     * 关闭弹窗
     */
    public void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    public int getGiftId() {
        return giftId;
    }

    /**
     * Fetches the bag; on status 0 it stores the balance and banner and caches the gift map in
     * ChatManager, which showDialog later reads for the backpack list.
     */
    public void refreshMoney() {
        //刷新余额元宝
        EmojiRepository.getInstance().fetchBag(new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> param) {
                int statusCode = (Integer) param.get("statusCode");
                String message = (String) param.get("message");

                if (statusCode == 0) {
                    try {
                        // Read as Long here, whereas handleSendResult reads the balance as
                        // Integer.
                        money = (Long) param.get("money");
                        updateMoney(money);

                        commonBanner = (CommonBanner) param.get("commonBanner");
                        HashMap<String, ArrayList<GiftItem>> giftList = (HashMap<String, ArrayList<GiftItem>>) param.get(CommonUtils.getStringRes(R.string.tex_gift_list));
                        ChatManager.getInstance().setConversationCache(giftList);
                        // The listener hears about the refresh only on success; non-zero status is
                        // ignored without a message.
                        if (sendListener != null) {
                            sendListener.onTabChanged(statusCode, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public String getSendSource() {
        return sendSource;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public boolean isAllInSending() {
        return allInSending;
    }

    public boolean isAllInConfirmed() {
        return allInFlag;
    }

    /**
     * False before the first showDialog, since no popup exists yet.
     */
    public boolean isPopupShowing() {
        return popupDialog != null ? popupDialog.isShowing() : false;
    }

    public void resetPaodao() {
        paodaoOn = true;
    }

    public void sendGift() {

        // Checked against the receiver the request will use, so a room owner with no receiver
        // chosen is refused here as well.
        if (selfUid == (receiverUid != 0 ? receiverUid : userId)) {
            // Same-user check comes before the gift check, so this toast wins when both fail.
            CommonUtils.showToast("不可以给自己赠送礼物哦");
            return;
        }
        if (giftId == 0) {
            CommonUtils.showToast("请选择礼物！");
            return;
        }
        // Type 2 means an explicit receiver; type 1 sends to the owner and writes the owner's id
        // into receiverUid for this and later sends.
        int gcv2type;
        if (receiverUid != 0) {
            gcv2type = 2;
        } else {
            gcv2type = 1;
            receiverUid = userId;
        }
        int count;
        // Counts below 1 are either the all-in sentinel, which needs confirmation, or 0 from an
        // unfinished custom entry, which sends 1.
        if (giftCount < 1) {
            if (giftCount == PACKET_NUM_COUNT) {
                allInSending = true;
                //点击全部发送弹窗
                final int finalGcv2type = gcv2type;
                // The confirmation text shows the stock and gift name; nothing is sent unless the
                // user confirms.
                Utils.createCustomDialog(activity, activity.getString(R.string.send_gift_alert),
                        "是否将背包中" + packetCount + "个" + giftName + "礼物全部送出",
                        activity.getString(R.string.tex_negative),
                        activity.getResources().getColor(R.color.custom_dialog_negative),
                        activity.getString(R.string.tex_confirm),
                        activity.getResources().getColor(R.color.custom_dialog_positive),
                        new BooleanCallback() {
                            @Override
                            public void onResult(final boolean result) {
                                if (result) {
                                    //收起dialog
                                    dismissPopup();
                                    // Once confirmed, the count becomes the whole stock; e.g. 4
                                    // held sends 4.
                                    giftCount = packetCount;
                                    final int count = giftCount;
                                    String allInStr = null;
                                    // Marked as a real send so the popup's dismiss listener does
                                    // not log a cancel event.
                                    sendTriggered = true;
                                    if (allInSent) {
                                        return;
                                    }

                                    // With stock left the request carries the all-in marker
                                    // string; with zero stock it is still marked sent but goes out
                                    // without the marker.
                                    if (packetCount > 0) {
                                        if (packetCount < giftCount) {
                                            CommonUtils.showToast(R.string.toast_text_pack_gift_lacked);
                                            return;
                                        } else {
                                            allInSent = true;
                                            allInStr = "999";
                                        }
                                    } else if (packetCount == 0) {
                                        allInSent = true;
                                    }
                                    // Records whether the marker was used; the next showDialog
                                    // reads this when choosing its starting tab.
                                    AppPreferences.saveSendPacketGiftLive(allInStr != null);
                                    EmojiRepository.getInstance().sendRoomGift(finalGcv2type, roomId, receiverUid, count, giftId, giftSubId, allInStr, new MapCallback() {
                                        @Override
                                        public void onMap(HashMap<Object, Object> param) {
                                            handleSendResult(param);
                                        }
                                    });
                                }
                            }
                        }, true);
                // Returns at once; the request only runs from the confirmation callback.
                return;
            }
            count = 1;
        } else {
            count = giftCount;
        }
        // Set before the in-flight guard, so even an ignored tap counts as a send attempt for the
        // dismiss listener.
        sendTriggered = true;
        if (allInSent) {
            return;
        }
        String allInStr = null;
        //有背包才去判断全部发送或者Allin
        if (packetCount > 0) {
            if (packetCount < giftCount) {
                allInSending = true;
                //提示allin或者独自发布
                final int finalGcv2type = gcv2type;
                Utils.createCustomDialog(activity, activity.getString(R.string.send_gift_alert),
                        "您背包中" + giftName + "礼物只有" + packetCount + "个，是否全部送出？",
                        activity.getString(R.string.tex_negative),
                        activity.getResources().getColor(R.color.custom_dialog_negative),
                        activity.getString(R.string.tex_all_in),
                        activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                            @Override
                            public void onResult(final boolean result) {
                                if (result) {
                                    //收起dialog
                                    dismissPopup();
                                    // The confirmed partial send uses the stock as count,
                                    // otherCount as sub id and the marker string.
                                    giftCount = packetCount;//跟新下giftCount为PackageCount数量
                                    final int count = giftCount;
                                    sendTriggered = true;
                                    if (allInSent) {
                                        return;
                                    }
                                    allInSent = true;
                                    AppPreferences.saveSendPacketGiftLive(true);
                                    EmojiRepository.getInstance().sendRoomGift(finalGcv2type, roomId, receiverUid, count, giftId, otherCount, "999", new MapCallback() {
                                        @Override
                                        public void onMap(HashMap<Object, Object> param) {
                                            handleSendResult(param);
                                        }
                                    });
                                }
                            }
                        }, true);
                return;
            } else {
                allInSent = true;
                allInStr = "999";
            }
        } else if (packetCount == 0) {
            allInSent = true;
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        // Cleared here because this path sends directly, with no confirmation dialog.
        allInSending = false;
        AppPreferences.saveSendPacketGiftLive(null != allInStr);
        EmojiRepository.getInstance().sendRoomGift(gcv2type, roomId, receiverUid, count, giftId, giftSubId, allInStr, new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> param) {
                handleSendResult(param);
            }
        });
    }

    public void setAllInSending(boolean allInSending) {
        this.allInSending = allInSending;
    }

    public void setReceiverUid(int uid) {
        this.receiverUid = uid;
    }

    @Override
    public void onClick(View view) {
        // Debounced once for every view this class listens to.
        if (CommonUtils.isFastDoubleClick())
            return;
        if (view.getId() == R.id.rv_gift_receiver) {
            showReceiverPopup(view, 1);
        } else if (view.getId() == R.id.rl_gift_root) {
            // A tap on the root closes the floating list if it is open, and only otherwise closes
            // the whole popup.
            if (giftListContainer.isShown()) {
                hideGiftList();
            } else {
                popupDialog.dismiss();
            }
        } else if (view.getId() == R.id.view_gift_cover) {
            hideGiftList();
        } else if (view.getId() == R.id.tv_show_gift_money || view.getId() == R.id.tv_show_gift_recharge_tag) {
            //开启充值等一系列操作
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
            if (sendListener != null)
                sendListener.onCancel();
            ChatManager.getInstance().openRecharge(activity);
        } else if (view.getId() == R.id.rl_gift_changeP) {//礼物数量重选： 背包/数量
            // For these two ids the count cannot be changed: the sub id is reset to the first
            // preset and a toast is shown.
            if (this.giftId == 408 || giftId == 410) {
                giftSubId = packItems.get(0).templateId;
                CommonUtils.showToast(R.string.show_gift_num_one_tip);
            } else {
                showReceiverPopup(view, 0);
            }
        } else if (view.getId() == R.id.bt_show_send_bt) {
            sendGift();
        } else if (view.getId() == R.id.bt_back_pack) {
            Button btPacket = (Button) view;
            String curTag = btPacket.getText().toString();
            // Tapping the backpack button while its tab is already current does nothing.
            if (!TextUtils.isEmpty(currentTab) && currentTab.equals(curTag)) {
                return;
            }
            selectPacketTab(btPacket);
            giftView.releaseAdapter();
        }
    }

    public void setAllInConfirmed(boolean allInConfirmed) {
        allInFlag = allInConfirmed;
    }

    public void initData(int selfUid, int uid, int roomId, long money, ArrayList<GiftTemplate> packItemList,
                         HashMap<String, ArrayList<GiftItem>> tabPacketMap, DialogListener listener) {
        // The list reference is kept for rebuilding the count list, and packItems receives its own
        // copy of the entries.
        this.selfUid = selfUid;
        this.userId = uid;
        this.roomId = roomId;
        this.money = money;
        this.packItemList = packItemList;
        this.packItems.clear();
        this.packItems.addAll(packItemList);
        this.tabPacketMap = tabPacketMap;
        sendListener = listener;
        // The limit comes from the last preset; otherCount is the first "其他数量" entry's template
        // id, or 0 if there is none.
        if (packItems != null && packItems.size() > 0) {
            if (null != packItems.get(packItems.size() - 1)) {
                maxGiftCount = packItems.get(packItems.size() - 1).count;
            }
            otherCount = 0;
            for (GiftTemplate giftTemplate : packItemList) {
                if (TextUtils.equals("其他数量", giftTemplate.note)) {
                    otherCount = giftTemplate.templateId;
                    break;
                }
            }
        }

    }

    public void setPacketMap(HashMap<String, ArrayList<GiftItem>> tabPacketMap) {
        // The backpack list is looked up in the map by the packet string resource as key.
        packetList = tabPacketMap.get(CommonUtils.getStringRes(R.string.tex_gift_packet));
    }

    public void addReceiver(int uid, String nickName, String giftSubType) {
        // Makes the given user current and adds an equal-valued ReceiverUser to the list if not
        // already there.
        this.receiverUid = uid;
        this.receiverNickname = nickName;
        final ReceiverUser user = new ReceiverUser();
        user.setUid(receiverUid);
        user.setNickname(receiverNickname);
        if (!receiverList.contains(user))
            receiverList.add(user);
        this.giftSubType = giftSubType;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * 显示礼物弹窗
     *
     * @param receiverUid 接受者id
     */
    public void showDialog(final int receiverUid) {
        // Does nothing while the popup is showing, so repeated calls cannot stack popups.
        if ((popupDialog != null && popupDialog.isShowing())) {
            return;
        }
        allInFlag = false;
        // The backpack list comes from the cache that refreshMoney fills.
        setPacketMap(ChatManager.getInstance().getConversationCache());
        setReceiverUid(receiverUid);

        // Every view field is looked up again from a new inflation, so references from an earlier
        // popup are replaced.
        popupDialog = new PopupDialog();
        View view = View.inflate(activity, R.layout.mf_show_gift_dialog, null);

        // 初始化view
        bannerView = (GiftBannerView) view.findViewById(R.id.gift_banner_view);
        categoryTab = (GiftCategoryTab) view.findViewById(R.id.tab_gift);
        giftView = (GiftView) view.findViewById(R.id.packet_view);
        luckTitleText = (TextView) view.findViewById(R.id.tv_title_luck);
        packetGiftView = (PacketGiftView) view.findViewById(R.id.bt_back_pack);
        moneyText = (TextView) view.findViewById(R.id.tv_show_gift_money);
        giftViewPager = (GiftViewPager) view.findViewById(R.id.vp_show_gift_scroll);
        final Button sendButton = (Button) view.findViewById(R.id.bt_show_send_bt);
        RelativeLayout changeLayout = (RelativeLayout) view.findViewById(R.id.rl_gift_changeP);// 数量选择按钮
        personCountText = (TextView) view.findViewById(R.id.tv_show_gift_personP);
        receiverText = (TextView) view.findViewById(R.id.tv_gift_receiver);
        paodaoSwitch = (CustomSwitch) view.findViewById(R.id.cs_gift_paodao);
        RelativeLayout giftReceiverLayout = (RelativeLayout) view.findViewById(R.id.rv_gift_receiver);// 接受者选择区域
        giftReceiverLayout.setOnClickListener(this);
        giftListView = (ListView) view.findViewById(R.id.select_gift_list_view);
        giftListContainer = view.findViewById(R.id.ll_gift_list);
        rootView = view.findViewById(R.id.rl_gift_root);
        coverView = view.findViewById(R.id.view_gift_cover);
        if (rootView != null)
            rootView.setOnClickListener(this);
        if (coverView != null)
            coverView.setOnClickListener(this);

        // Each popup starts with no gift selected.
        if (this.giftId != 0) { //重置选中的礼物
            this.giftId = 0;

        }

        // 有通用Banner时展示
        if (commonBanner != null) {
            bannerView.showBanner(false, commonBanner);
            bannerView.hideBanner();
        }
        // Posted after the banner state is settled, so the reported height matches it.
        notifyGiftViewHeight();
        // 上跑道
        paodaoSwitch.setChecked(paodaoOn);
        moneyText.setText("" + money);
        receiverText.setText(receiverNickname);

        view.findViewById(R.id.tv_show_gift_recharge_tag).setOnClickListener(this);
        moneyText.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        sendButton.setVisibility(View.VISIBLE);
        paodaoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> GiftSendDialog.this.onPaodaoToggled(buttonView, isChecked));
        // The count starts at the first preset, with 0 (the custom entry) shown as 1.
        if (packItems != null && packItems.size() > 0) {
            giftSubId = packItems.get(0).templateId;
            giftCount = packItems.get(0).count;
            if (giftCount == 0)
                giftCount = 1;
            personCountText.setText("" + giftCount);

        }
        view.findViewById(R.id.rl_show_gift_change_count).setVisibility(View.VISIBLE);// 数量

        String packName = CommonUtils.getStringRes(R.string.tex_gift_packet);

        packetGiftView.setOnClickListener(this);
        // The backpack view is bound under the packet tab name with the cached backpack list.
        giftView.bindData(this, packName, packetList);


        // Tabs are rebuilt on every show, so the old names and page layouts are dropped first.
        tabNames.clear();
        tabLayouts.clear();

        if (tabPacketMap != null && tabPacketMap.size() > 0) {
            // Removing the backpack key keeps it out of the category tabs, and it also removes it
            // from the map passed to initData.
            tabPacketMap.remove(packName);
            int selectedTabIndex = 0;
            // The last saved tab is the default; a positive categoryId overrides it with the
            // matching category's name when one is found.
            currentTab = AppPreferences.getGiftTabLive();
            int i = 0;
            if (categoryId > 0) {
                String categoryName = "";
                java.util.List<ResourceGiftCategoryInfo> giftCategoryInfos = ResourceManager.getSJGiftTabListData();
                for (ResourceGiftCategoryInfo resourceGiftCategoryInfo : giftCategoryInfos) {
                    if (resourceGiftCategoryInfo.getCategoryId() == categoryId) {
                        categoryName = resourceGiftCategoryInfo.getName();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(categoryName)) { // 优先选中传值
                    currentTab = categoryName;
                }
            }
            // One empty page layout is created per category; selectedTabIndex is the iteration
            // position of the current tab, or 0 if none matches.
            for (Map.Entry<String, ArrayList<GiftItem>> entry : tabPacketMap.entrySet()) {
                String key = entry.getKey();
                if (key.equals(currentTab)) {
                    selectedTabIndex = i;
                }
                tabNames.add(key);
                RelativeLayout layout = new RelativeLayout(activity);
                layout.setClipChildren(false);
                tabLayouts.add(layout);
                i++;
            }
            pagerAdapter = new ListPagerAdapter<>(tabLayouts);
            giftViewPager.setAdapter(pagerAdapter);
            // Tab selections from the strip call selectTab, which updates currentTab and the
            // title.
            categoryTab.setup(this, giftViewPager, tabLayouts, tabPacketMap, tabNames, new GiftCategoryTab.TabSelectListener() {
                @Override
                public void onTabSelected(int index) {
                    selectTab(index);
                }
            });
            // 选中背包
            if (packetList != null && packetList.size() > 0 && categoryId == 0) {
                selectPacketTab(packetGiftView);
            } else {
                // Otherwise a category tab opens when the saved tab is not the backpack or the
                // last send used the marker; index 0 goes through the tab strip, any other index
                // through the pager.
                boolean sentOut = AppPreferences.isSendPacketGiftLive();
                if (!(!TextUtils.isEmpty(currentTab) && currentTab.equals(CommonUtils.getStringRes(R.string.tex_gift_packet))) || sentOut) {
                    categoryTab.saveScrollPosition(selectedTabIndex, tabIndex);
                    selectTab(selectedTabIndex);
                    if (selectedTabIndex == 0) {
                        categoryTab.selectTab(selectedTabIndex);
                    } else {
                        giftViewPager.setCurrentItem(selectedTabIndex);
                    }
                } else {
                    selectPacketTab(packetGiftView);
                }

            }
        }
        popupDialog.showDialogWithStyle(activity, view, 1, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
        // On close the listener is told, a cancel event is logged unless a send was tried, the tab
        // index is saved, and allInSending and categoryId are reset for the next show.
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sendListener != null) {
                    sendListener.dismiss();
                }
                if (sendTriggered) {
                    sendTriggered = false;
                } else {
                    ChatManager chatManager = ChatManager.getInstance();
                    EventBuilder eventBuilder = EventBuilder.create();
                    eventBuilder.setCategory("Gift");
                    eventBuilder.setPage("RoomGift");
                    eventBuilder.setAction("CancelSendGift");
                    eventBuilder.setClickType(ClickType.Click);
                    chatManager.sendEvent(eventBuilder.build());
                }
                if (!useCategoryTab) {
                    tabIndex = categoryTab.getCurrentIndex();
                } else {
                    tabIndex = giftView.getCurrentIndex();
                }
                allInSending = false;
                categoryId = 0;
            }
        });
    }

    /**
     * Receives banners from the loader; results that arrive while the popup is closed are dropped,
     * and shown banners trigger a new height notice.
     */
    public class BannerUpdater {
        public void updateBanner(GiftBannerBean giftInfo) {
            if (popupDialog != null && popupDialog.isShowing()) {
                bannerView.setGiftBannerData(giftInfo);
                notifyGiftViewHeight();
            }
        }
    }

}

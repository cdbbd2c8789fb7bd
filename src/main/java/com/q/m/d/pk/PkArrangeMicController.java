/*
 * Draws a PK mic-arrangement overlay inside an audio room and runs a tap-to-send treasure gift.
 * The constructor inflates a layout into the given content layout. refreshMicItems fills its
 * container with avatar cards or small arrows, and tapping one opens that item's room; a banner
 * and a text label can open a stored target room. Tapping the treasure sets sendingGift and asks
 * the server for the gift list (command 20004, action 33). handleResponse, reached through
 * dispatchHandler, either sends from the backpack right away or confirms cost and balance first;
 * sendGift posts command 20006, and a matching success hides the treasure. The treasure only
 * reacts while active is true, and only showEnterText sets it; resetLayout clears it along with
 * the handler queues.
 */
package com.q.m.d.pk;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PKArrangeMicItem;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AvatarImageListener;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PkArrangeMicController {
    /**
     * Gates updateTreasure. showEnterText is the only place that sets it to true; resetLayout sets
     * it to false.
     */
    private boolean active;
    /**
     * Starts true. isVisible reports its inverse.
     */
    private boolean hidden = true;

    // 是否有此类型礼物
    private boolean hasBackpackGift;// 是否又背包礼物
    /**
     * Taken once from the activity's first item when it is still 0, then sent as gifttpl_id.
     * resetLayout does not clear it.
     */
    private int giftTemplateId;
    /**
     * A value of 0 means there is no treasure, and treasure taps are ignored. The 20006 reply is
     * compared against it before the treasure is hidden.
     */
    private int giftId;
    /**
     * Shown in the confirmation text and compared against the room balance before a paid send.
     */
    private int giftCost;
    private String giftName;
    /**
     * A value of 0 means there is no destination, and both enter-room click handlers do nothing.
     */
    private int targetRoomId;

    /**
     * Blocks a second tap while a request is in flight. The tap handler sets it. It is cleared by
     * the action-33 gift-list reply, by a successful 20006 reply and by resetLayout.
     */
    private boolean sendingGift;

    private AudioShowActivity activity;

    private View rootView;

    private RelativeLayout micContainer;
    private TextView enterRoomText;
    private View enterRoomLayout; // 进入其他房间
    private ImageView treasureImage;

    private ImageLoader imageLoader;

    /**
     * Both bind methods must run after rootView is inflated, because findView searches rootView.
     */
    public PkArrangeMicController(AudioShowActivity activity, RelativeLayout contentLayout) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(activity);

        rootView = View.inflate(activity, R.layout.rl_pk_lip_queen_layout,
                null);
        contentLayout.addView(rootView);

        micContainer = (RelativeLayout) rootView.findViewById(R.id.arrange_mic_container);
        // The cast holds because addView without params gives rootView the parent's generated
        // params, which subclass MarginLayoutParams for the usual containers such as
        // RelativeLayout.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        mp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The overlay is pushed down by the nav width. refreshMicItems subtracts the same amount
        // when it places arrows in full (non-mini) mode.
        mp.topMargin = Utils.getNavWidth();
        micContainer.getLayoutParams().height = Utils.getHeight3Quarter();

        bindEnterRoomClick();
        bindTreasureClicks();
    }

    /**
     * 点击宝藏，赠送礼物
     */
    private void sendGift() {
        // A user who is the room's anchor gets a toast and no request. Both other branches post
        // command 20006 with one gift and type 2, and the reply comes back through dispatchHandler
        // to handleResponse.
        if (activity.anchorInfo.getAnchor_uid() == activity.loginInfo.getUserId()) {
            Utils.showAppToastMessage(activity.getString(R.string.send_gift_myself));
        } else if (hasBackpackGift) {
            // The backpack branch also sends category "999", which the paid branch leaves out.
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            data.put("giftcount", 1);
            data.put("category", "999");
            data.put("type", 2);
            data.put("roomid", activity.getRoomId());
            data.put("fuid", activity.anchorInfo.getAnchor_uid());
            data.put("giftid", giftId);
            data.put("roomid", activity.getRoomId());
            data.put("gifttpl_id", giftTemplateId);
            RequestTask2 requestTask = new RequestTask2(20006,
                    data);
            activity.addTask(requestTask, activity, dispatchHandler);

        } else {
            // 背包没有，使用钱购买礼物
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            data.put("giftcount", 1);
            data.put("type", 2);
            data.put("roomid", activity.getRoomId());
            data.put("fuid", activity.anchorInfo.getAnchor_uid());
            data.put("giftid", giftId);
            data.put("gifttpl_id", giftTemplateId);
            RequestTask2 requestTask = new RequestTask2(20006,
                    data);
            activity.addTask(requestTask, activity, dispatchHandler);
        }
    }

    /**
     * Opens a dialog with an empty title, the negative button first and the positive button
     * second. The user's choice is passed to callback.
     */
    private void showConfirmDialog(String content, BooleanCallback callback) {
        Utils.createCustomDialog(activity, "", content,
                Utils.getStringById(R.string.negative), Utils.getColorById(R.color.custom_dialog_negative),
                Utils.getStringById(R.string.positive), Utils.getColorById(R.color.custom_dialog_positive),
                callback, true);
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 点击宝藏，请求礼物列表，检测是否兵有此类型礼物
     */
    private void requestGiftList() {
        // The flag is cleared before asking, so a value from an earlier treasure cannot carry
        // over. handleResponse sets it back only when the backpack holds giftId.
        hasBackpackGift = false;
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("roomid", activity.getRoomId());
        // fuid here is the logged-in user's id, while sendGift sends the anchor's uid as fuid.
        data.put("fuid", UserInfoManager.loadLoginInfo(activity).getUserId());
        data.put("action", 33);
        RequestTask2 requestTask = new RequestTask2(20004, data);
        activity.addTask(requestTask, activity, dispatchHandler);
    }

    @SuppressWarnings("unchecked")
    private void handleResponse(Object... params) {
        // Every reply hides the progress dialog and unregisters the activity before its status is
        // read.
        Utils.hideProgressDialog(activity);
        ServiceRequestManager.unregisterActivity(activity);
        // params arrive from dispatchHandler as command id, result map and sequence number, in
        // that order.
        int commandCode = (Integer) params[0];
        HashMap<String, Object> statusMap = (HashMap<String, Object>) params[1];
        if (statusMap != null) {
            // Unboxing requires the status key to be present in the map; a missing key throws
            // NullPointerException here.
            int status = (Integer) statusMap.get(ApiEndpoints.statusCodeKey);
            String descrip = (String) statusMap.get(ApiEndpoints.messageKey);
            switch (commandCode) {
                case 20004:
                    // 20004 replies with any other action value fall through to the break.
                    if ((int) statusMap.get("action") == 33) {
                        if (status == 0) {
                            if (activity == null) {
                                return;
                            }
                            // money is optional. When it is present, the room's stored balance is
                            // refreshed, so the balance check in the dialog callback uses the new
                            // value.
                            if (statusMap.containsKey("money")) {
                                int money = (Integer) statusMap.get("money");
                                if (activity.baseInfoInRoom != null) {
                                    activity.baseInfoInRoom.setMoney(money);
                                }
                            }
                            LinkedHashMap<String, ArrayList<GiftBean>> giftMap = (LinkedHashMap<String,
                                    ArrayList<GiftBean>>) statusMap
                                    .get("gift_list");
                            if (giftMap == null) {
                                return;
                            }
                            // Only the list under the "背包" key is searched. Ids are compared as
                            // strings; for example, giftId 1203 matches a bean whose id is "1203".
                            ArrayList<GiftBean> list = giftMap.get("背包");
                            if (list != null && list.size() > 0) {
                                for (GiftBean giftBean : list) {
                                    if (giftBean.getId().equals("" + giftId)) {
                                        hasBackpackGift = true;
                                    }
                                }
                            }
                            // Cleared before the send or the dialog, so the flag no longer covers
                            // the time the dialog is open.
                            sendingGift = false;
                            if (hasBackpackGift) {
                                sendGift();
                            } else {
                                showSendGiftDialog(giftCost, giftName, new BooleanCallback() {
                                    @Override
                                    public void onResult(boolean continue2send) {
                                        if (continue2send) {
                                            // The comparison is strict. With a balance of 100 and
                                            // a cost of 100, the user gets the recharge prompt
                                            // instead of a send.
                                            if (activity.baseInfoInRoom.getMoney() > giftCost) {
                                                sendGift();
                                            } else {
                                                showNoMoneyDialog(new BooleanCallback() {
                                                    @Override
                                                    public void onResult(boolean obtainMoney) {
                                                        if (obtainMoney) {
                                                            RechargeHelper.openRecharge(activity);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            sendingGift = false;
                            Utils.showAppToastMessage(descrip);
                        }

                    }
                    break;

                case 20006:
                    if (status == 0) {
                        sendingGift = false;
                        // The hide step only runs when the reply's giftid equals the current
                        // giftId. If updateTreasure has switched to a new gift in the meantime,
                        // the new treasure keeps blinking.
                        int gid = (int) statusMap.get("giftid");
                        if (gid == giftId) {
                            //赠送成功，当前宝藏失效，取消闪烁
                            if (blinkHandler != null) {
                                blinkHandler.removeCallbacksAndMessages(null);
                            }
                            treasureImage.setVisibility(View.GONE);
                        }
                    } else {
                        Utils.showAppToastMessage(descrip);
                    }
                    break;
            }
        }
    }

    /**
     * 刷新当前麦位容器
     */
    public void refreshMicItems(boolean fromMini, ArrayList<PKArrangeMicItem> mics) {
        // The container is cleared first, so it holds only this call's items. Null items and items
        // whose isShowItem is false add nothing.
        clearMicViews();
        for (int j = 0; j < mics.size(); j++) {
            PKArrangeMicItem itemInfo = mics.get(j);
            if (itemInfo == null || !itemInfo.isShowItem()) {
                continue;
            }
            View micView;
            if (itemInfo.isShowAvatar()) {
                // 加载房间头像的缩略图
                micView = LayoutInflater.from(activity).inflate(R.layout.arrange_mic_switch_room_item, null);
                micContainer.addView(micView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) micView
                        .getLayoutParams();
                ImageView ivAvatar = (ImageView) micView.findViewById(R.id.iv_avatar);
                imageLoader.displayImage(itemInfo.getAvatar(), ivAvatar,
                        new AvatarImageListener(ivAvatar));
                TextView tvNickname = (TextView) micView.findViewById(R.id.tv_nickname);
                tvNickname.setText(itemInfo.getNickname());
                // Type 1 pins the card to the bottom-right. A rect right edge of exactly 1 keeps
                // it 8dp from the right; any other value also adds half the screen width. For
                // example, with a 1080px screen at density 3, rightMargin is 24 + 540 = 564. Type
                // 2 gets a fixed top-left inset, and other types keep the default placement.
                switch (itemInfo.getLayoutType()) {
                    case 1:
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.bottomMargin = DisplayUtils.dp2px(4f);
                        if (itemInfo.getRectF().right == 1) {
                            lp.rightMargin = DisplayUtils.dp2px(8f);
                        } else {
                            lp.rightMargin = DisplayUtils.dp2px(8f) + Utils.getScreenWidth() / 2;
                        }
                        break;
                    case 2:
                        lp.topMargin = DisplayUtils.dp2px(15f);
                        lp.leftMargin = DisplayUtils.dp2px(5f);
                        break;
                }
                micView.setLayoutParams(lp);
            } else {
                // 加载箭头
                Utils.scaleRectF(fromMini, itemInfo.getRectF());
                if (itemInfo.getRectF().right <= 0 || itemInfo.getRectF().bottom <= 0) {
                    // An arrow with a non-positive right or bottom edge after scaling is skipped,
                    // and later items in the list are still shown.
                    continue;
                }

                micView = new View(activity);
                // Each arrow is a 15dp square view whose background is a drawable.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(15f), DisplayUtils.dp2px(15f));
                lp.leftMargin = Math.round(itemInfo.getRectF().left);
                // The arrow's bottom is placed 5dp above the rect bottom. In full mode the nav
                // width is also subtracted, because the overlay starts that far down. For example,
                // at density 3 with bottom 400 and nav 120: 400 − 120 − 45 − 15 = 220.
                if (fromMini) {
                    lp.topMargin = Math.round(itemInfo.getRectF().bottom - lp.height - DisplayUtils.dp2px(5f));
                } else {
                    lp.topMargin = Math.round(itemInfo.getRectF().bottom - Utils
                            .getNavWidth() - lp.height - DisplayUtils.dp2px(5f));
                }
                micContainer.addView(micView, lp);
                micView.setBackgroundResource(R.drawable.arrange_mic_switch_room_arrow_bg);
            }
            // The room id is copied into a final local so each listener opens its own item's room.
            final int roomId = itemInfo.getRoomId();
            micView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioShowLauncher.openRoomSimple(activity, roomId, "");
                }
            });

        }

    }

    /**
     * The confirmation dialog shows a fixed balance-shortage message; a positive answer leads
     * handleResponse to open recharge.
     */
    public void showNoMoneyDialog(BooleanCallback callback) {
        String sendGiftTip = "对不起，您的蜜钻余额不足。立即获取蜜钻？";
        showConfirmDialog(sendGiftTip, callback);
    }

    public void showSendGiftDialog(final int giftCost, final String giftName, BooleanCallback callback) {
        // Builds the confirmation text from the cost and the gift name.
        String sendGiftTip = "是否花费" + giftCost + "蜜钻送出" + giftName + "礼物？";
        showConfirmDialog(sendGiftTip, callback);
    }

    /**
     * 更新宝藏
     */
    public void updateTreasure(int giftId, boolean allow, int giftCost, String giftName) {
        /*未激活时，宝藏不生效*/
        if (!active) {
            // While the controller is inactive, the treasure is hidden and the method returns
            // before the new gift fields are stored.
            treasureImage.setVisibility(View.GONE);
            return;
        }
        // The template id is filled only while it is still 0 and the activity has at least one
        // item.
        if (giftTemplateId == 0 && activity.itemList != null && activity.itemList.size() > 0) {
            giftTemplateId = activity.itemList.get(0).templateId;
        }

        this.giftId = giftId;
        this.giftCost = giftCost;
        this.giftName = giftName;
        // When allow is true, the blink chain restarts at frame 0 and the treasure is shown.
        // Otherwise the chain is stopped and the treasure hidden.
        if (allow) {
            if (blinkHandler != null) {
                // Any pending frame is cleared before a new frame-0 message is queued, so only one
                // blink chain runs.
                blinkHandler.removeCallbacksAndMessages(null);
                Message msg = new Message();
                msg.what = 0;
                blinkHandler.sendMessage(msg);
            }
            treasureImage.setVisibility(View.VISIBLE);
        } else {
            /*当前无宝藏，移除闪烁回调*/
            if (blinkHandler != null) {
                blinkHandler.removeCallbacksAndMessages(null);
            }
            treasureImage.setVisibility(View.GONE);
        }
    }

    public void showEnterRoom(final int roomId) {
        // Stores the destination for the enter-room banner's click. It does not change active or
        // hidden.
        this.targetRoomId = roomId;
        enterRoomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * In landscape the container takes three quarters of the height; in portrait it takes half the
     * content width.
     */
    public void adjustContainerHeight(boolean isLandscape) {
        ViewGroup.LayoutParams params = micContainer.getLayoutParams();
        if (isLandscape) {
            params.height = Utils.getHeight3Quarter();
        } else {
            params.height = Utils.getContentWidth() / 2;
        }
        micContainer.setLayoutParams(params);
    }

    public void clearMicViews() {
        micContainer.removeAllViews();
    }

    /**
     * 重置内部状态，隐藏宝藏、移除handler回调
     */
    public void resetLayout() {
        // Removing dispatchHandler's queue drops replies that are already posted but not yet
        // handled. Setting giftId to 0 disables treasure taps. giftTemplateId and targetRoomId
        // keep their values.
        active = false;
        if (dispatchHandler != null) {
            dispatchHandler.removeCallbacksAndMessages(null);
        }
        if (blinkHandler != null) {
            blinkHandler.removeCallbacksAndMessages(null);
        }

        treasureImage.setVisibility(View.GONE);
        giftId = 0;
        sendingGift = false;
    }


    public void hideEnterRoom() {
        enterRoomLayout.setVisibility(View.GONE);
    }

    public void hideEnterText() {
        enterRoomText.setVisibility(View.GONE);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * controller. Each message carries the command in what, the sequence number in arg1 and the
     * result map in obj.
     */
    private Handler dispatchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dispatchHandler == null) {
                return;
            }
            int commandId = msg.what;
            int seqNumber = msg.arg1;
            Object result = msg.obj;
            handleResponse(commandId, result, seqNumber);
        }
    };

    /**
     * 处理宝藏闪烁
     */
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The two frames swap the treasure's drawable every 250 ms, so one cycle takes 500 ms.
            // Each frame queues the other, and the chain runs until removeCallbacksAndMessages
            // clears it.
            switch (msg.what) {
                case 0:
                    treasureImage.setBackgroundResource(R.drawable.chun_huang_bao_ji);
                    Message msgArr = new Message();
                    msgArr.what = 1;
                    blinkHandler.sendMessageDelayed(msgArr, 250);
                    break;
                case 1:
                    treasureImage.setBackgroundResource(R.drawable.chun_huang_bao_ji_littile);
                    Message msg1 = new Message();
                    msg1.what = 0;
                    blinkHandler.sendMessageDelayed(msg1, 250);
                    break;
            }
        }
    };


    public void bindTreasureClicks() {
        enterRoomText = (TextView) findView(R.id.tv_enter_other_room);
        enterRoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In audio-only mode the text does nothing.
                if (activity.isAudioOnly) {
                    return;
                }
                if (targetRoomId != 0) {
                    AudioShowLauncher.openRoomSimple(activity, targetRoomId, "");
                }
            }
        });
        enterRoomText.setVisibility(View.GONE);

        treasureImage = (ImageView) findView(R.id.iv_chun_huang_bao_ji);
        treasureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while there is no gift or a request is still pending.
                if (giftId == 0 || sendingGift) {
                    return;
                }

                // The flag is set before the request, so a fast double tap issues only one
                // gift-list request.
                sendingGift = true;
                requestGiftList();
            }
        });
        treasureImage.setVisibility(View.GONE);
    }

    public void bindEnterRoomClick() {
        enterRoomLayout = findView(R.id.ll_pk_enter_other_room);
        enterRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isAudioOnly) {
                    return;
                }
                if (targetRoomId != 0) {
                    LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(activity);
                    // A user who is the anchor, or a room with no anchor info, gets a toast
                    // instead of navigation. The text label's click handler above has no such
                    // check.
                    if (activity.anchorInfo == null
                            || activity.anchorInfo.getAnchor_uid() == loginInfo
                            .getUserId()) {
                        Utils.showAppToastMessage("开播中，无法跳转到其他直播间");
                        return;
                    }
                    AudioShowLauncher.openRoomSimple(activity, targetRoomId, "");
                }

            }
        });
        enterRoomLayout.setVisibility(View.GONE);
    }

    /**
     * 当前是否可见
     */
    public boolean isVisible() {
        // Reads only the flag. It does not check the actual view visibility.
        return !hidden;
    }

    /**
     * 按激活状态更新可见性，并重置视图和状态
     */
    public void updateVisibility() {
        // hidden takes the value of active before resetLayout runs. For example, if active is
        // true, hidden becomes false and active then ends false.
        if (active) {
            hidden = false;
        } else {
            hidden = true;
        }
        clearMicViews();
        hideEnterRoom();
        hideEnterText();
        resetLayout();
    }

    /**
     * 重置参数
     */
    public void resetState() {
        // Does the same as resetLayout.
        resetLayout();
    }

    public void showEnterText(int roomId, String text) {
        // This is the only call that activates the controller, so treasure updates have no effect
        // until it has run.
        active = true;
        hidden = false;
        this.targetRoomId = roomId;
        enterRoomText.setText(text);
        enterRoomText.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hides the text and resets state, but leaves the enter-room banner and the mic views in
        // place, unlike updateVisibility.
        hidden = true;
        hideEnterText();
        resetLayout();
    }
}

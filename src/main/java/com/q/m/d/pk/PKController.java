/*
 * Routes push messages about PKs, fight-king rounds, co-host mic links and one-key gifts to four
 * helper views that the constructor builds. The PK panel and fight-king view share the pk layout,
 * the mic arrangement controller uses the rtc layout, and the one-key gift view is bound to the
 * gift layout. Most handlers switch on the message's integer subtype, and for audio-only rooms
 * they also drive the activity's pushPkController through numbered states. Two busy flags, set by
 * updatePkBusy and updateLinkBusy, combine with the views' running state to answer isBusy. One
 * shared Handler carries a delayed panel update, and both reset and the PK start subtypes clear
 * its queue.
 */
package com.q.m.d.pk;

import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alsania.domain.PKArrangeMicItem;
import com.alsania.domain.PKInfo;
import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.alsania.show.view.EvaluationDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.q.event.EventMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PKController
 *
 * @Description: Controller for PK features, handles PK panel display, room display, status updates
 */
public class PKController {

    private PkPanel pkInfoView;
    private PkArrangeMicController pkRoomView;
    private PKFightKingView pkUserView;
    private OneKeyGiftView giftViewHolder;
    private AudioShowActivity activity;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * controller. The PK start subtypes 4, 8 and 10 and reset empty its queue.
     */
    private Handler handler = new Handler();

    /**
     * These flags count toward isBusy even when no PK view is showing. They change only through
     * the busy-update methods and reset.
     */
    private boolean pkBusy = false;
    private boolean linkBusy = false;

    /**
     * The gift view is bound right away so that one-key gift messages can be shown as soon as they
     * arrive.
     */
    public PKController(AudioShowActivity host, RelativeLayout pkLayout, RelativeLayout rtcLayout, RelativeLayout giftLayout) {
        activity = host;
        pkInfoView = new PkPanel(host, pkLayout);
        pkRoomView = new PkArrangeMicController(host, rtcLayout);
        pkUserView = new PKFightKingView(host, pkLayout);
        giftViewHolder = new OneKeyGiftView(host);
        giftViewHolder.bindLayout(giftLayout);
    }

    /**
     * Handle PK fight status update from push
     */
    public void onPkFkStatus(JSONObject jsonObject) throws Exception {
        // An absent dataJson becomes an empty string, which new JSONObject rejects with an
        // exception. That exception propagates to the caller, because this method declares throws
        // Exception.
        int subtype = jsonObject.optInt("subtype");
        String dataJson = jsonObject.optString("dataJson");

        JSONObject jsonData = new JSONObject(dataJson);
        PKFKStatusInfo fkStatusInfo = PKFKStatusInfo.jsonToData(jsonData);
        // A null status info stops every subtype, including the reset on 6.
        if (fkStatusInfo == null) {
            return;
        }
        // User lists are parsed against the current room id only for the subtypes that pass them
        // to the view. Unknown subtypes are ignored.
        switch (subtype) {
            case 1:
                pkUserView.startFight(fkStatusInfo, PKFKUserInfo.jsonToData(jsonData, activity.getRoomId()));
                break;
            case 4:
                pkUserView.resumeFight(fkStatusInfo, PKFKUserInfo.jsonToData(jsonData, activity.getRoomId()));
                break;
            case 5:
                ArrayList<PKFKUserInfo> userList3 = PKFKUserInfo.jsonToData(jsonData, activity.getRoomId());
                pkUserView.showChampion(fkStatusInfo);
                break;
            case 6:
                pkUserView.reset();
                break;
            case 7:
                pkUserView.refreshInfo(fkStatusInfo, PKFKUserInfo.jsonToData(jsonData, activity.getRoomId()), true);
                break;
            case 8:
                pkUserView.dispatchStatus(fkStatusInfo, PKFKUserInfo.jsonToData(jsonData, activity.getRoomId()));
                break;
            case 12:
                pkUserView.updateCountDown(fkStatusInfo);
                break;
            case 13:
                pkUserView.refreshProgress();
                break;
        }
    }

    /**
     * Handle PK room state update
     */
    public void onPkRoomUpdate(JSONObject jsonObject) {
        // Any parse failure is caught at the end of the method and printed, so a bad payload
        // leaves the views unchanged.
        try {
            String dataJson;
            int subType = jsonObject.optInt("subtype");
            switch (subType) {
                case 1:
                case 6:
                    // Push payloads may use single quotes, which the parser reads as they are, so an
                    // apostrophe inside a value stays text.
                    dataJson = jsonObject.optString("dataJson");
                    JSONObject jsonObj = new JSONObject(dataJson);
                    JSONArray pkItemsArray = jsonObj.optJSONArray("pkItems");
                    //如果是音频直播, 或无数据时，不处理
                    if (activity.isAudioOnly || pkItemsArray == null) {
                        // This returns from the whole method. Audio-only rooms and payloads
                        // without pkItems never show the enter text.
                        return;
                    }
                    // Takes the last item whose roomId is not this room. From room 100, items for
                    // rooms 100 and 200 give toRoomId 200 and that item's nickName. If every item
                    // is this room, toRoomId stays 0 and no text is shown.
                    int toRoomId = 0;
                    String nickName = "";
                    for (int i = 0; i < pkItemsArray.length(); i++) {
                        JSONObject pkItemObject = pkItemsArray.optJSONObject(i);
                        int roomId = pkItemObject.optInt("roomId");
                        if (roomId != activity.getRoomId()) {//找到对方的房间id
                            toRoomId = roomId;
                            nickName = pkItemObject.optString("nickName");
                        }
                    }
                    if (toRoomId > 0)
                        pkRoomView.showEnterText(toRoomId, nickName);
                    break;
                case 2:
                    pkRoomView.resetState();
                    break;
                case 3://hide
                    pkRoomView.hide();
                    break;
                case 4:
                    // An empty payload is skipped. A show value of 1 becomes true, and any other
                    // value becomes false.
                    dataJson = jsonObject.optString("dataJson");
                    if (!TextUtils.isEmpty(dataJson)) {
                        JSONObject jsonObj2 = new JSONObject(dataJson);
                        pkRoomView.updateTreasure(jsonObj2.optInt("giftId"), jsonObj2.optInt("show") == 1, jsonObj2.optInt("price"), jsonObj2.optString("giftName"));
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle one-key gift message
     */
    public void onOneKeyGift(JSONObject jsonObject, int value) {
        // The gift view is always built in the constructor, so this check only matters if the
        // field is cleared elsewhere.
        if (giftViewHolder != null)
            giftViewHolder.onSubtypeMessage(jsonObject, value);
    }

    /**
     * Handle PK state change (start/end)
     */
    public void onPkStateChange(JSONObject jsonObject) {
        String dataJson;
        JSONObject jsonObj;
        // Any exception raised while handling a subtype is caught at the end and printed. Handling
        // stops at that point, and earlier steps in the same case are not undone.
        try {
            final int pushSubType = jsonObject.optInt("subtype");
            switch (pushSubType) {
                case 1:
                    //如果是音频直播
                    if (activity.isAudioOnly && activity.pushPkController != null) {
                        // Only the room named in the payload moves its pushPkController to state
                        // 1.
                        dataJson = jsonObject.optString("dataJson");
                        jsonObj = new JSONObject(dataJson);
                        final int roomId = jsonObj.optInt("roomId");
                        if (activity.getRoomId() == roomId) {
                            activity.pushPkController.setPkState(1);
                            activity.pushPkController.onPkStateChanged();
                        }
                    }
                    break;
                case 3:
                    //如果是音频直播
                    if (activity.isAudioOnly) {
                        // The busy toast is shown only in the room the payload names.
                        dataJson = jsonObject.optString("dataJson");
                        jsonObj = new JSONObject(dataJson);
                        int roomId = jsonObj.optInt("roomId");
                        if (roomId == activity.getRoomId()) {
                            Utils.showToast("对方正忙，婉拒了您的邀请！");
                        }
                    }
                    break;
                case 4:
                case 8:
                case 10:
                    // Clearing queued posts stops a pending result rebind, posted by subtype 5,
                    // from overwriting the PK that is starting now.
                    handler.removeCallbacksAndMessages(null);
                    PKInfo pkInfo = new PKInfo(jsonObject);
                    int cmId = pkInfo.getRefCmId();
                    // Kept on the activity while the PK lasts and set back to null at subtype 6.
                    activity.currentTag = pkInfo.getCrossPlatform();
                    // Times reach the panel in milliseconds, so a rest time of 90 seconds becomes
                    // 90000. Subtype 8 shows the panel on status 1, binds it on status 2 and does
                    // neither on other statuses. Subtype 10 binds with the rest show time, and
                    // subtype 4 shows with the rest time.
                    if (pushSubType == 8) {
                        int pkStatus = pkInfo.getStatus();
                        if (pkStatus == 1) {
                            pkInfoView.showPkInfo(pkInfo, pkInfo.getPkRestTime() * 1000);
                        } else if (pkStatus == 2) {
                            pkInfoView.bindPkInfo(pkInfo, pkInfo.getPkRestTime() * 1000, true, true);
                        }
                    } else if (pushSubType == 10) {
                        pkInfoView.bindPkInfo(pkInfo, pkInfo.getPkRestShowTime() * 1000, true, true);
                    } else {
                        pkInfoView.showPkInfo(pkInfo, pkInfo.getPkRestTime() * 1000);
                    }
                    pkInfoView.updateScores(pkInfo.getPkAnchorInfoList());
                    // Video rooms hide the enter-room entry. Audio rooms with a controller go to
                    // state 4 with the PK id on subtypes 4 and 8, and subtype 10 leaves the
                    // controller untouched.
                    if (!activity.isAudioOnly) {
                        pkRoomView.hideEnterRoom();
                    } else if (activity.pushPkController != null) {
                        if (pushSubType == 4) {
                            activity.pushPkController.setPkState(4);
                            activity.pushPkController.setPkId(pkInfo.getPkId());
                            activity.pushPkController.onPkStateChanged();
                        } else if (pushSubType == 8) {
                            activity.pushPkController.setPkState(4);
                            activity.pushPkController.setPkId(pkInfo.getPkId());
                            activity.pushPkController.onPkStateChanged();
                        }
                    }
                    String table_name;
                    // A positive refCmId names the table; otherwise the PK id does. For example,
                    // refCmId 0 and pkId 55 give elbedex_pk_55.
                    if (cmId > 0) {
                        table_name = "elbedex_pk_" + cmId;
                    } else {
                        table_name = "elbedex_pk_" + pkInfo.getPkId();
                    }
                    String table_room_id;
                    //自己的房间号与对方的房间号拼接
                    if (activity.getRoomId() == pkInfo.getRoomId()) {
                        table_room_id = activity.getRoomId() + "_" + pkInfo.getToRoomIds();
                    } else {
                        table_room_id = activity.getRoomId() + "_" + pkInfo.getRoomId();
                    }

                    pkInfoView.startPk(table_name, table_room_id, pkInfo.getPkId(), pushSubType);
                    break;
                case 5: //result
                    // The result shows at once. After 5 s the panel is rebound for the show time
                    // minus the 5 s already spent, so a showTime of 30 gives 25000 ms. The post
                    // uses the shared handler, so reset or a new start cancels it.
                    final PKInfo pkResultInfo = new PKInfo(jsonObject);
                    pkInfoView.showPkResult(pkResultInfo);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pkInfoView.bindPkInfo(pkResultInfo, (pkResultInfo.getShowTime() - 5) * 1000, true, false);
                            pkInfoView.updateScores(pkResultInfo.getPkAnchorInfoList());
                        }
                    }, 5 * 1000);
                    if (activity.isAudioOnly && activity.pushPkController != null) {
                        activity.pushPkController.setPkState(5);
                        activity.pushPkController.setPkId(pkResultInfo.getPkId());
                        activity.pushPkController.onPkStateChanged();
                    }
                    break;
                case 6:
                    // The evaluation dialog opens only for the user whose id matches mvpUid, and
                    // only when the payload's pkId is positive.
                    int mvpUid = jsonObject.optInt("mvpUid");
                    cmId = jsonObject.optInt("cmId");
                    dataJson = jsonObject.optString("dataJson");
                    jsonObj = new JSONObject(dataJson);
                    if (mvpUid == activity.loginInfo.getUserId()) {
                        int pkId = jsonObj.optInt("pkId");
                        if (pkId > 0) {
                            new EvaluationDialog(activity, pkId).show();
                        }
                    }
                    // A cmId of 0 or less ends the PK with true. Otherwise the PK ends with false,
                    // and video rooms show the enter-room entry for the other room: toRoomIds when
                    // this room is roomId, otherwise roomId.
                    if (cmId <= 0) {
                        pkInfoView.stopPk(true);
                    } else {
                        pkInfoView.stopPk(false);
                        if (!activity.isAudioOnly) {
                            int roomId = jsonObj.optInt("roomId");
                            int toRoomId = jsonObj.optInt("toRoomIds");
                            pkRoomView.showEnterRoom(roomId == activity.getRoomId() ? toRoomId : roomId);
                        }
                    }
                    activity.currentTag = null;
                    if (activity.isAudioOnly && activity.pushPkController != null) {
                        activity.pushPkController.setPkState(6);
                        activity.pushPkController.onPkStateChanged();
                    }

                    break;
                case 7:
                    pkInfo = new PKInfo(jsonObject);
                    pkInfoView.updateScores(pkInfo.getPkAnchorInfoList());
                    break;
                case 9://取消PK邀请
                    // Any subscriber on the default EventBus receives the cancel event.
                    EventBus.getDefault().post(new EventMessage(EventMessage.EventType.CANCEL_PK_INVITE));
                    break;
                case 11:
                    // Unlike subtype 1, state 1 is set here without checking the payload's room.
                    if (activity.isAudioOnly && activity.pushPkController != null) {
                        activity.pushPkController.setPkState(1);
                        activity.pushPkController.onPkStateChanged();
                    }
                    break;
                case 21:
                    videoRoomMic(jsonObject);
                    break;
                case 31:
                    if (activity.isAudioOnly) {
                        dataJson = jsonObject.optString("dataJson");
                        // Only the invited room, taken from basedata's toRoomIds, cancels its
                        // invite and refreshes its dialogs.
                        int invitedRoomId = new JSONObject(dataJson).optJSONObject("basedata").optInt("toRoomIds");
                        if (activity.getRoomId() == invitedRoomId) {
                            activity.cancelInvite();
                            activity.refreshPushPkDialogs();
                        }
                    }
                    break;
                case 33:
                case 36: {
                    dataJson = jsonObject.optString("dataJson");
                    jsonObj = new JSONObject(dataJson);
                    final JSONObject baseData = jsonObj.optJSONObject("basedata");
                    // Video rooms show the enter-room entry only when isCm is 1. The break then
                    // leaves the switch, so the audio steps below are skipped.
                    if (!activity.isAudioOnly) {//视频直播
                        if (jsonObject.optInt("isCm") == 1) {
                            int roomId = baseData.optInt("roomId");
                            int toRoomId = baseData.optInt("toRoomIds");
                            pkRoomView.showEnterRoom(roomId == activity.getRoomId() ? toRoomId : roomId);
                        }
                        break;
                    }
                    //音频直播
                    final int cmId1 = baseData.optInt("cmId");
                    // A nonzero time marks a PK and selects the elbedex_pk_ table prefix; zero
                    // selects elbedex_linkmic_. Either prefix is followed by cmId.
                    final int time = baseData.optInt("time");
                    final int roomId = baseData.optInt("roomId");
                    final int toRoomId = baseData.optInt("toRoomIds");
                    //自己的房间号与对方的房间号拼接
                    final String linkTableRoomId;
                    // This builds the same own-room-first key as for PK tables, for example
                    // 100_200 from room 100.
                    if (activity.getRoomId() == roomId) {
                        linkTableRoomId = activity.getRoomId() + "_" + toRoomId;
                    } else {
                        linkTableRoomId = activity.getRoomId() + "_" + roomId;
                    }
                    // Subtype 33 forwards at once and copies ifCancel into whether the invite can
                    // be hung up. Subtype 36 forwards after 500 ms and sets state 2 right away.
                    if (pushSubType == 33) {
                        if (time != 0) {//是pk
                            activity.forwardPushMessage("elbedex_pk_" + cmId1, linkTableRoomId, pushSubType);
                        } else {
                            activity.forwardPushMessage("elbedex_linkmic_" + cmId1, linkTableRoomId, pushSubType);
                        }
                        if (activity.pushPkController != null) {//设置连麦邀请是否可以挂断
                            activity.pushPkController.setCanHangUp(jsonObject.optBoolean("ifCancel"));
                        }
                    } else {
                        // This is a separate Handler, so reset's removeCallbacksAndMessages does
                        // not cancel this forward.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (time != 0) {//是pk
                                    activity.forwardPushMessage("elbedex_pk_" + cmId1, linkTableRoomId, pushSubType);
                                } else {
                                    activity.forwardPushMessage("elbedex_linkmic_" + cmId1, linkTableRoomId, pushSubType);
                                }
                            }
                        }, 500);
                        if (activity.pushPkController != null) {
                            activity.pushPkController.setPkState(2);
                            activity.pushPkController.onPkStateChanged();
                        }
                    }
                }
                break;
                case 34:
                case 35:
                    //如果是连麦请求
                    if (jsonObject.optInt("isCm") == 1) {
                        pkRoomView.hideEnterRoom();
                    } else {
                        pkRoomView.clearMicViews();
                    }
                    dataJson = jsonObject.optString("dataJson");
                    if (!TextUtils.isEmpty(dataJson)) {
                        jsonObj = new JSONObject(dataJson);
                        JSONObject baseData = jsonObj.optJSONObject("basedata");
                        // refPkId defaults to 0 when absent. Subtype 35 in an audio room stops
                        // pushing only when the value is 0.
                        int pkId = baseData.optInt("refPkId", 0);
                        if (pushSubType == 35 && activity.isAudioOnly && pkId == 0) {
                            activity.stopPush();
                        }
                        if (activity.isAudioOnly && activity.pushPkController != null) {
                            // Subtype 35 moves the controller to state 3. Subtype 34 shows a toast
                            // when basedata's roomId is this room, and it always refreshes the PK
                            // dialogs.
                            if (pushSubType == 35) {
                                activity.pushPkController.setPkState(3);
                                activity.pushPkController.onPkStateChanged();
                            }
                            if (activity.pushPkController != null && pushSubType == 34) {//拒绝PK
                                int roomId = baseData.optInt("roomId");
                                if (roomId == activity.getRoomId())
                                    Utils.showToast("对方正忙，已婉拒您的邀请");
                                activity.refreshPushPkDialogs();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update PK busy state
     */
    public void updatePkBusy(JSONObject jsonObject) {
        // Subtypes 1 and 8 mark the PK busy and 6 clears it. Any other subtype leaves the flag as
        // it was.
        int subtype = jsonObject.optInt("subtype");
        switch (subtype) {
            case 1:
                pkBusy = true;
                break;
            case 6:
                pkBusy = false;
                break;
            case 8:
                pkBusy = true;
                break;
        }
    }

    /**
     * Update link busy state
     */
    public void updateLinkBusy(JSONObject jsonObject) {
        // This follows the same mapping as updatePkBusy, applied to the link flag.
        int subtype = jsonObject.optInt("subtype");
        switch (subtype) {
            case 1:
                linkBusy = true;
                break;
            case 6:
                linkBusy = false;
                break;
            case 8:
                linkBusy = true;
                break;
        }
    }

    /**
     * Check if the fight-king view is fighting
     */
    public boolean isUserPkShowing() {
        // Returns false when the view is missing.
        return pkUserView != null && pkUserView.isFighting();
    }

    /**
     * Check if any PK/link is busy
     */
    public boolean isBusy() {
        // Returns false if any of the three views is null. Otherwise it returns true when any view
        // reports activity or either busy flag is set.
        return pkInfoView != null && pkUserView != null && pkRoomView != null &&
                (pkInfoView.isPkRunning() || pkUserView.isFighting() || pkRoomView.isVisible() || pkBusy || linkBusy);
    }

    /**
     * Handle mic layout update from push
     */
    private void videoRoomMic(JSONObject jsonObject) {
        JSONObject obj = jsonObject.optJSONObject("data");
        int videoMod = obj.optInt("videoMod");
        if (obj != null) {
            // Every entry in linkItems is parsed first, including entries that come back null, so
            // the list indexes match the array and the styling loop below skips nulls.
            JSONArray rtcRoomListArray = obj.optJSONArray("linkItems");
            if (rtcRoomListArray != null) {
                int length = rtcRoomListArray.length();
                ArrayList<PKArrangeMicItem> pkItems = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    PKArrangeMicItem pkItem = PKArrangeMicItem.getInstance(rtcRoomListArray.optJSONObject(i));
                    pkItems.add(pkItem);
                }
                for (int i = 0; i < length; i++) {
                    PKArrangeMicItem item = pkItems.get(i);
                    if (item == null) {
                        continue;
                    }
                    // Video mode 0 gives every item an avatar and layout 1. A rect exactly 1 wide
                    // then switches that item to layout 2.
                    if (videoMod == 0) {
                        item.setShowAvatar(true);
                        item.setLayoutType(1);
                    }
                    RectF rectF = item.getRectF();
                    if (rectF != null) {
                        if (rectF.width() == 1) {
                            item.setShowAvatar(true);
                            item.setLayoutType(2);
                        }
                    }
                    // This room's own stream is hidden, and every other room's stream is shown.
                    if (item.getRoomId() == activity.getRoomId()) {//不显示自己房间的流
                        item.setShowItem(false);
                    } else {
                        item.setShowItem(true);
                    }
                }
                // The whole list, null entries included, goes to the mic controller together with
                // whether a game is running.
                pkRoomView.refreshMicItems(activity.isGameRunning, pkItems);
            }
        }
    }

    /**
     * Reset all PK views and states
     */
    public void reset() {
        // Clears both busy flags and the pending result rebind. The one-key gift entry is not
        // touched here; release hides it.
        pkRoomView.updateVisibility();
        pkUserView.reset();
        pkInfoView.stopPk(true);
        pkBusy = false;
        linkBusy = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Release all PK resources
     */
    public void release() {
        // The gift entry is hidden and the panel's user info refreshed before reset clears the
        // views and flags.
        if (giftViewHolder != null) {
            giftViewHolder.hide();
        }
        if (pkInfoView != null) {
            pkInfoView.refreshUserInfo();
        }
        reset();
    }

    /**
     * Adjust the PK room view container
     */
    public void setPkRoomVisible(boolean portrait) {
        // Forwards the portrait flag to the mic controller's container height.
        pkRoomView.adjustContainerHeight(portrait);
    }

    /**
     * Pass the height value to the fight-king view and the PK panel
     */
    public void setLayoutMode(int value) {
        // The same value goes to both views, as a max height for one and as a keyboard height for
        // the other.
        pkUserView.setMaxHeight(value);
        pkInfoView.setKeyboardHeight(value);
    }

    /**
     * Pass the full-screen flag to the PK panel
     */
    public void setPkTimerVisible(boolean show) {
        // The panel receives the flag as its full-screen setting.
        pkInfoView.setFullScreen(show);
    }
}

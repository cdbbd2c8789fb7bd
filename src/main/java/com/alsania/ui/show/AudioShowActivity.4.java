package com.alsania.ui.show;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.AppUtils;
import com.app.notice.H5NoticeDialog;
import com.app.notice.H5NoticeManager;
import com.core.room.event.GameEvent;
import com.q.live.FaceUnityPropManager;
import com.q.live.FlyMessageManager;
import com.core.room.manager.download.GameDownloadManager;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.RegionType;
import com.alsania.domain.CatchData;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.utils.Utils;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.AppLog;
import com.alsania.utils.CustomDialogListener;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.view.MusicModeView;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.UpdateDialogManager;
import com.alsania.view.DialogHelper;
import com.alsania.view.AttackDialog;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.taltatec.request.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

//è¿™æ˜¯éŸ³é¢‘æˆ¿é—´
public class AudioShowActivity extends Cocos2dxActivity {

    private String playPath;
    // keys of extra JSON arrays copied into animation parameters
    private String animationArrayKey;
    private String animationExtraArrayKey;

    private XmppPacketListener packetListener;

    private boolean gameRequestBusy;
    private DialogHelper confirmDialog;
    private int lastSeatIndex;

    private FaceUnityPropManager arAnimationManager;
    private DialogHelper popupDialog;

    private RoomPlayerView playerView;
    public YJLiveShowView liveShowView;
    public MusicModeView musicModeView;
    private FlyMessageManager flyMessageHelper;
    public LoginResultInfo loginInfo;
    private DialogHelper loadingDialog;
    public boolean isPaused;
    private ProgressDialog progressDialog;
    private int accountId;
    private int roomId; // æˆ¿é—´id
    public int seatIndex;
    public boolean isAudioOnly;//éŸ³é¢‘æ¨¡å¼è¿˜æ˜¯ è§†é¢‘æ¨¡å¼
    public AnchorBean anchorInfo;
    public String streamUrl;
    public boolean gameRunning = false;
    public int currentGameCode = -1;

    private View overlayView;

    public int roomMode;
    public int screenWidth;

    private int anchorGender;
    public RoomGameType gameType = RoomGameType.NONE;

    //çº¢åŒ…
    private RelativeLayout redPacketContainer;
    private List<RedPacketCountdownTimer> countdownTimers;
    private List<RedPacketCountdownView> countdownViews;

    //æ–°æ‰‹å¼•å¯¼
    private RelativeLayout bottomLayout   ;
    private RelativeLayout helpAlphaLayout ;
    private RelativeLayout centerLayout ;
    private RelativeLayout leftLayout ;
    private RelativeLayout chestBoxLayout ;
    private RelativeLayout giftLayout ;
    private RelativeLayout bannerLayout ;
    private RelativeLayout giftBoxLayout ;

    public int screenHeight;
    public int boxIndex;

    private BroadcastReceiver networkChangeReceiver;

    public Handler uiHandler;
    public View.OnClickListener clickListener;
    private View.OnClickListener menuClickListener;

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean networkConnected = Utils
                    .isNetworkConnected(context);
            boolean appInForeground = Utils
                    .isAppInForeground(context);
            // The error dialog appears when the network is down or the app is in the background,
            // only once room info exists, and is throttled by the double-click guard so repeated
            // broadcasts do not stack dialogs.
            if ((networkConnected == false || appInForeground == false)) {
                if (roomInfo2 != null && !Utils.isDoubleClick()) {
                    showErrorDialogNoAction(com.rendalio.ui.R.string.dialog_text_net_wrong);
                }
            }
        }
    }

    /**
     * Dispatches every resolved region of a template message to the matching room view.
     */
    private void handleTemplateMessage(int messageRoomId, JSONObject object, String json) {
        try {
            DefaultResourceProvider instance = DefaultResourceProvider.getInstance();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(instance);
            // The raw JSON is parsed again into a Map because the resolver and the super flying
            // message need the templates structure, not the JSONObject.
            Map map = JsonUtil.fromJson(json, Map.class);
            int type = object.optInt("type");
            if (map.containsKey("templates")) {
                List<ResolvedMessage> messages = resolver.resolve(map);
                for (int i = 0; i < messages.size(); i++) {
                    ResolvedMessage message = messages.get(i);
                    String region = message.getRegion().name();
                    List<ResolvedMessage.Fragment> fragments = message.getFragments();
                    if (fragments != null && fragments.size() != 0) {
                        if (RegionType.Animation.name().equals(region)) {
                            HashMap params = new HashMap<>();
                            String animation = "";
                            int faceDetection = 0;
                            // Animation fragments supply the animation name and their own keys;
                            // Param fragments carry a JSON string whose entries are merged in.
                            // Later fragments overwrite earlier keys with the same name.
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String fragmentType = fragment.getType().name();
                                if (FragmentType.Animation.name().equals(fragmentType)) {
                                    animation = (String) fragment.getValue();
                                    if (fragment.containsKey("faceDetection")) {
                                        faceDetection = (Integer) fragment.get("faceDetection");
                                    }
                                    params.putAll(fragment);
                                } else if (FragmentType.Param.name().equals(fragmentType)) {
                                    String value = (String) fragment.getValue();
                                    if (!TextUtils.isEmpty(value)) {
                                        params.putAll((HashMap) JsonUtil.fromJson(value, HashMap.class));
                                    }
                                }
                            }
                            // The two extra arrays are copied from the raw message after the
                            // fragments, so they override any fragment key of the same name.
                            if (!object.isNull(animationArrayKey)) {
                                params.put(animationArrayKey, object.optJSONArray(animationArrayKey));
                            }
                            if (!object.isNull(animationExtraArrayKey)) {
                                params.put(animationExtraArrayKey, object.optJSONArray(animationExtraArrayKey));
                            }
                            // Only a non-empty animation with faceDetection 0 is played; a
                            // non-zero faceDetection suppresses playback here even when the
                            // template named an animation.
                            if (!TextUtils.isEmpty(animation) && faceDetection == 0) {
                                int fromUid = object.optInt("fromUid");
                                int uid = object.optInt("uid");
                                int targetUid = object.optInt("triggeredUid");
                                int userId = loginInfo.getUserId();
                                // The target defaults to triggeredUid but is replaced by the local
                                // user when that user is the sender (fromUid) or the uid field,
                                // checked in that order, so the local user's own animations target
                                // themselves.
                                if (fromUid == userId) {
                                    targetUid = fromUid;
                                } else if (uid == userId) {
                                    targetUid = uid;
                                }
                                // animationTimes below 1, missing or zero, is raised to 1 so the
                                // animation plays at least once.
                                playAnimation(messageRoomId, targetUid, animation, Math.max(1, object.optInt("animationTimes")), "gift", params);
                            }
                        } else if (RegionType.ArAnimation.name().equals(region) && messageRoomId == roomId) {
                            // AR animations are played only for message type 209, only in this
                            // room, and only with a positive arAnimId; duration defaults to 1.
                            if (type == 209) {
                                AppLog.logInfo("ArAnimation-\u4f69\u6234\u8138\u840c\u6d88\u606f \u6a21\u677f\u6d88\u606f", json);
                                int newAr = object.optInt("new_ar");
                                int arAnimId = object.optInt("arAnimId");
                                if (arAnimationManager != null && arAnimId > 0) {
                                    arAnimationManager.playArAnimation(object.optInt("duration", 1), arAnimId, newAr);
                                }
                            }
                        } else if (RegionType.PublicMessage.name().equals(region) && messageRoomId == roomId) {
                            String background = object.optString("bg");
                            liveShowView.addPublicMessage(fragments, background, true, getWealthLevel());
                        } else if (!RegionType.PrivateMessage.name().equals(region) || messageRoomId != roomId) {
                            if (RegionType.FlyingMessage.name().equals(region)) {
                                // Flying messages are shown only when roomMode is 1; super flying
                                // messages are shown in every mode and every room.
                                if (roomMode == 1) {
                                    flyMessageHelper.showFlyingMessage(object, fragments);
                                }
                            } else if (RegionType.FlyingSuperMessage.name().equals(region)) {
                                String flyStyle = object.optString("flyStyle");
                                String avatar = object.optString("avatar");
                                Object templates = map.get("templates");
                                String refer = object.optString("refer");
                                flyMessageHelper.showSuperFlyingMessage(fragments, flyStyle, refer, avatar, templates);
                            } else if (RegionType.FlipIn.name().equals(region)) {
                                String imageUrl = null;
                                String text = null;
                                for (ResolvedMessage.Fragment fragment : fragments) {
                                    String fragmentType = fragment.getType().name();
                                    if (FragmentType.Text.name().equals(fragmentType)) {
                                        text = (String) fragment.getValue();
                                        continue;
                                    }
                                    if (FragmentType.Image.name().equals(fragmentType)) {
                                        imageUrl = (String) fragment.getValue();
                                    }
                                }
                                CatchData data = new CatchData();
                                data.contentUrl = imageUrl;
                                data.textTag = text;
                                data.isLian = object.optInt("subcategory");
                                data.to_nickname = object.optString("to_nickname");
                                data.fromUid = object.optInt("uid");
                                data.giftId = object.optInt("giftid");
                                // The larger of num and realnum is taken as the gift count, so a
                                // missing field (0) falls back to the other.
                                data.giftCount = Math.max(object.optInt("num"), object.optInt("realnum"));
                                data.headUrl = getStringOrFallback(object, "avatar", "from_avatar");
                                data.nickName = getStringOrFallback(object, "nickname", "from_nickname");
                                data.type = object.optInt("flipType");
                                JSONArray rewardNums = object.optJSONArray("reward_nums");
                                JSONArray rewardTimes = object.optJSONArray("reward_times");
                                // With both reward arrays and an image, one entry is queued per
                                // reward: imageUrl is a format pattern filled with the reward
                                // time. For reward_nums [2,1] and reward_times [5,10], three
                                // entries are added, two with 5 and one with 10. The same
                                // CatchData object is reused, so addCatchData receives it with a
                                // changed contentUrl each time.
                                if (rewardNums != null && rewardTimes != null && !TextUtils.isEmpty(imageUrl)) {
                                    // Only the pairs present in both arrays are used; extra
                                    // entries in the longer array are ignored.
                                    int min = Math.min(rewardNums.length(), rewardTimes.length());
                                    for (int j = 0; j < min; j++) {
                                        for (int k = 0; k < rewardNums.getInt(j); k++) {
                                            data.contentUrl = String.format(imageUrl, String.valueOf(rewardTimes.optInt(j)));
                                            addCatchData(data);
                                        }
                                    }
                                } else {
                                    addCatchData(data);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most one pending H5 notice, the first one whose location is "room" or "all".
     * Nothing is shown while the update dialog or another notice dialog is up, or when this
     * activity is not on top. A notice is removed from the list only when it is actually shown.
     */
    private synchronized void showNewsNotice() {
        if (UpdateDialogManager.getInstance().isShowing()){
            return;
        }
        List<NewsNoticeInfo> list = H5NoticeManager.loadNotices();
        NewsNoticeInfo needShowNewsNoticeInfo = null;

        if (list != null) {
            AppLog.logDebug("H5NoticeManager---AudioShow", list.size() + "");
            for (NewsNoticeInfo newsNoticeInfo : list) {
                if (newsNoticeInfo == null)
                    continue;

                String location = newsNoticeInfo.getLocation();

                if (TextUtils.isEmpty(location))
                    continue;
                if (location.equals("room") || location.equals("all")) {
                    needShowNewsNoticeInfo = newsNoticeInfo;
                    AppLog.logDebug("H5NoticeManager-AudioShow", newsNoticeInfo.toString());
                    break;
                }
            }
            boolean isNewsDialogShowing = H5NoticeDialog.getInstance().isShowing();

            if (needShowNewsNoticeInfo != null) {
                String location = needShowNewsNoticeInfo.getLocation();
                // The loop already skipped empty locations, so this branch is not reached for the
                // chosen notice.
                if (TextUtils.isEmpty(location)) {
                    H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                } else if (location.equals("all")) {
                    if (isNewsDialogShowing){
                        return;
                    }
                    if (Utils.isTopActivity("com.alsania.ui.show.AudioShowActivity")) {
                        H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                        H5NoticeManager.showNotice(this, needShowNewsNoticeInfo);
                        H5NoticeManager.reportPopupView();
                    }
                } else if (location.equals("room")) {
                    if (isNewsDialogShowing){
                        return;
                    }
                    if (Utils.isTopActivity("com.alsania.ui.show.AudioShowActivity")) {
                        if (isAudioOnly){
                            if (isAudioOnly) {
                                H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                                H5NoticeManager.showNotice(this, needShowNewsNoticeInfo);
                                H5NoticeManager.reportPopupView();
                            }
                        }else {
                            H5NoticeManager.removeNotice(list, needShowNewsNoticeInfo);
                            H5NoticeManager.showNotice(this, needShowNewsNoticeInfo);
                            H5NoticeManager.reportPopupView();
                        }
                    }
                }

            }
        }
    }

    private void clearRedPackets() {
        //æ¸…ç©ºæ‰€æœ‰çš„å€’è®¡æ—¶å®šæ—¶å™¨
        if (countdownTimers != null && countdownTimers.size() > 0) {
            for (RedPacketCountdownTimer timer : countdownTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }

        if (countdownViews != null) {
            countdownViews.clear();
        }

        if (redPacketContainer != null) {
            redPacketContainer.removeAllViews();
            redPacketContainer.setVisibility(View.GONE);
        }

    }

    private void handlePosterList(HashMap<Object, Object> item) {
        gameRequestBusy = false;
        // Casting the status code to int throws if the key is missing; gameRequestBusy is cleared
        // first so the request can be retried whatever the outcome.
        if (item != null && (int) item.get(ApiEndpoints.statusCodeKey) == 0) {
            if (!item.containsKey("take_turn_time") || !item.containsKey("posters"))
                return;
            int takeTurnTime = (int) item.get("take_turn_time");
            ArrayList<ShowPosterInfo> posters = (ArrayList<ShowPosterInfo>) item.get("posters");
            ArrayList<ShowPosterInfo> posterInfos0 = new ArrayList<>();
            ArrayList<ShowPosterInfo> posterInfos1 = new ArrayList<>();
            if (liveShowView != null && posters != null) {
                // take_turn_time is in seconds; the view takes milliseconds, so 5 becomes 5000.
                liveShowView.setTime(takeTurnTime * 1000);
                for (int i = 0; i < posters.size(); i++) {
                    int hasBanner = posters.get(i).getHas_banner();
                    // Only posters with has_banner equal to 1 are passed on; the others are
                    // collected but not used.
                    if (hasBanner == 1) {
                        posterInfos0.add(posters.get(i));
                    } else {
                        posterInfos1.add(posters.get(i));
                    }
                }
                setPosters(posterInfos0);
            }
        }
    }

    /**
     * æ˜¯å¦æ˜¾ç¤ºæ–°æ‰‹å¼•å¯¼
     */
    private void setPlayHelp() {
        // The new-user guide is never shown in audio-only mode, nor when supervision is enabled
        // and the user's spvswitch is 1.
        if (isAudioOnly) return;
        if (SupervisionConfig.isSupervisionEnabled() &&
                loginInfo.getSpvswitch() == 1) return;

        // The full guide has priority. Each guide flag is saved as false as soon as it is shown,
        // so each guide appears once.
        if (UserInfoManager.isRoomPlayHelp()) {
            bottomLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            // The guide is pushed below the status bar so it does not sit under it.
            layoutParams.topMargin = Utils.getStatusBarHeight();
            bottomLayout.setLayoutParams(layoutParams);

            helpAlphaLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help_alpha);
            centerLayout = findViewById(com.rendalio.ui.R.id.rl_follow_me_click);
            leftLayout = findViewById(com.rendalio.ui.R.id.rl_like_me_share);
            chestBoxLayout = findViewById(com.rendalio.ui.R.id.rl_chest_box_click);
            giftLayout = findViewById(com.rendalio.ui.R.id.rl_click_here_send_gift);
            bannerLayout = findViewById(com.rendalio.ui.R.id.rl_fensi_zhouxing);
            giftBoxLayout = findViewById(com.rendalio.ui.R.id.rl_gift_box);
            bottomLayout.setVisibility(View.VISIBLE);
            helpAlphaLayout.setVisibility(View.VISIBLE);
            chestBoxLayout.setVisibility(View.VISIBLE);
            UserInfoManager.saveRoomPlayHelp(false);
            bottomLayout.setOnClickListener(clickListener);
            bannerLayout.setOnClickListener(clickListener);
            giftBoxLayout.setOnClickListener(clickListener);

           if(uiHandler !=null){
               // The handler receives boxIndex as the message code to continue the guide sequence.
               uiHandler.sendEmptyMessage(boxIndex);
           }
        } else if (UserInfoManager.isRoomPlayGiftHelp() && AppUtils.getAppVersionName().equals("3.1.0")) {
            bottomLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help);
            helpAlphaLayout = findViewById(com.rendalio.ui.R.id.rl_room_play_help_alpha);
            centerLayout = findViewById(com.rendalio.ui.R.id.rl_follow_me_click);
            leftLayout = findViewById(com.rendalio.ui.R.id.rl_like_me_share);
            chestBoxLayout = findViewById(com.rendalio.ui.R.id.rl_chest_box_click);
            giftLayout = findViewById(com.rendalio.ui.R.id.rl_click_here_send_gift);
            bannerLayout = findViewById(com.rendalio.ui.R.id.rl_fensi_zhouxing);
            giftBoxLayout = findViewById(com.rendalio.ui.R.id.rl_gift_box);
            bottomLayout.setVisibility(View.VISIBLE);
            helpAlphaLayout.setVisibility(View.VISIBLE);
            giftBoxLayout.setVisibility(View.VISIBLE);
            UserInfoManager.saveRoomPlayGiftHelp(false);
            bottomLayout.setOnClickListener(clickListener);
            giftBoxLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * åˆ·æ–°æˆ¿é—´æµ
     */
    private void refreshRoomPlayer() {
       // Audio-only rooms have no video stream to refresh.
       if (isAudioOnly) return;
        if (playerView != null) {
            playerView.setScreenMode(streamUrl);
        }
        if (liveShowView != null) {
            liveShowView.refreshCameraButtons();
        }
    }

    private void showGameRunningDialog() {
        Utils.showCustomDialog(this, null, "\u5f53\u524d\u6709\u6e38\u620f\u6b63\u5728\u8fdb\u884c\u4e2d...", null, 0, "\u786e\u5b9a",
                getResources().getColor(com.rendalio.ui.R.color.custom_dialog_positive), new CustomDialogListener() {
            @Override
            public void onDialogClick(boolean confirmed) {}
        }, true);
    }

    private void checkPcrsVersion(final long lPcrsVersion) {
        ResourceManager.getProvider().getPCRsVersion(
                new DefaultResourceProvider.GetVersionCallBack() {
                    @Override
                    public void callBackVersion(int version) {
                        // Reports -1 for no server version, and does nothing when the local
                        // version already matches.
                        if (version == -1)
                            return;
                        if (version == lPcrsVersion)
                            return;
                        // When the local version is newer than the server's, the data is fetched
                        // from offset 0, meaning in full; otherwise the local version is passed as
                        // the offset for an incremental fetch.
                        final long offset = lPcrsVersion > version ? 0
                                : lPcrsVersion;
                        ResourceManager
                                .getProvider()
                                .getPCRsData(
                                        version,
                                        (int) offset,
                                        new DefaultResourceProvider.GetDataCallBack() {
                                            @Override
                                            public void callBackData() {
                                            }
                                        });
                    }
                });
    }

    private void requestRvgMoney() {
        if (isAudioOnly) return;
        if (anchorInfo == null) return;
        int anchor_uid = anchorInfo.getAnchor_uid();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("type", 0);
        // anchor_uid is placed in the path; the type entry in data is not sent, because an empty
        // map is passed instead.
        String requestPath = String.format("/v2/yrooms/%d/rvg/money", anchor_uid);
        HttpHelper.getRequestWithCallback(requestPath, new HashMap<>(), this)
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int statusCode, String message, BaseResponse baseResponse) {
                        if (statusCode == 0) {
                            String str = baseResponse.getString("str");
                            // The response's str field must be a decimal integer; any other value
                            // makes Integer.valueOf throw inside the callback.
                            lastSeatIndex = Integer.valueOf(str);
                        }
                    }

                });
    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide the keyboard
     * from.
     */
    private void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        ((InputMethodManager) getSystemService("input_method"))
                .hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    private void checkRsVersion(final long rsVersion) {
        ResourceManager.getProvider().getRsVersion(
                new DefaultResourceProvider.GetVersionCallBack() {
                    @Override
                    public void callBackVersion(int version) {
                        if (version == -1)
                            return;
                        if (version == rsVersion)
                            return;
                        // Same rule as for PCRs: a local version ahead of the server forces a full
                        // fetch from 0.
                        final long offset = rsVersion > version ? 0
                                : rsVersion;
                        ResourceManager
                                .getProvider()
                                .getRsData(
                                        version,
                                        (int) offset,
                                        new DefaultResourceProvider.GetDataCallBack() {
                                            @Override
                                            public void callBackData() {
                                            }
                                        });
                    }
                });
    }

    private void handleBoxItemClick(BoxItemBean bean) {
        // downloadState 0 starts a download, marked 1 first so a second tap does nothing; 1 is
        // ignored; 2 means the game is ready to open.
        int downloadState = bean.downloadState;
        if (downloadState != 0) {
            if (downloadState == 2) {
                // Only one game may run at a time. Tapping the running game resumes it from its
                // minimized state, and any other game shows a warning.
                if (gameType != RoomGameType.NONE) {
                    if (currentGameCode == bean.gameCode) {
                        EventBus.getDefault().post(new GameEvent(GameEvent.Action.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showTipDialog(this, Utils.getResString(com.rendalio.ui.R.string.prompt),
                                "\u60a8\u8fd8\u6709\u6e38\u620f\u672a\u7ed3\u675f\uff01", "",
                                Utils.getResString(com.rendalio.ui.R.string.positive),
                                getResources().getColor(com.rendalio.ui.R.color.custom_dialog_positive_btn), null, true);
                    }
                } else {
                    openGame(bean.gameCode);
                }
            }
        } else {
            bean.downloadState = 1;
            GameDownloadManager.getInstance().download(bean, getRoomId());
        }
    }

    private void registerMessageReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ThemeColors.broadcastAction);
        filter.addAction("com.alsania.receive_openfiremsg");
        filter.addAction("sjchat_recall");
        filter.addAction("sjchat_follow");
        filter.addAction("sjchat_change_nickname");
        // The network receiver is registered for these message actions, not for connectivity
        // changes. Whichever action arrives, it re-checks connectivity and foreground state.
        registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * An empty new list counts as unchanged, so no update is made. A non-empty list differs from
     * an empty or different-length old list; otherwise the lists are compared pairwise in order.
     */
    private boolean isSameSeatList(List<GiftSeatBean> old, List<GiftSeatBean> gift) {
        if (gift.size() == 0) {
            return true;
        }
        if (old.size() == 0 || old.size() != gift.size())
            return false;
        for (int i = 0; i < old.size(); i++) {
            if (!old.get(i).isSameData(gift.get(i))) {
                return false;
            }
        }
        return true;
    }

    private void showViewerDialog(int type, ViewerListInfo viewerListBean) {
        DialogHelper dialogHelper = new DialogHelper();
        View attackDialogView = new AttackDialog(this, dialogHelper, type, viewerListBean, getRoomId()).createView();
        // The attack dialog is centered (gravity 17) with a fixed size of 303 by 283 dp.
        dialogHelper.showDialog(this, attackDialogView, 1.0F, 17, DisplayUtils.dp2px(303.0F), DisplayUtils.dp2px(283.0F), 0);
    }
}

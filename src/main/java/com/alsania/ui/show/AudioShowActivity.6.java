package com.alsania.ui.show;
import android.animation.PropertyValuesHolder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.g_2;
import chat.entity.MessageUserInfo;
import chat.view.SJChatMenuView;

import com.garreza.ui.BeautyPanel;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.ui.dialog.AudioPkController;
import com.core.room.anim.AnimationQueue;
import com.q.live.FlyMessageManager;
import com.q.live.RoomPosterController;
import com.core.room.live.util.thread.UiThreadExecutor;
import com.rendalio.ui.R;
import com.alsania.domain.CatchData;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.UserProfileCard;
import com.alsania.view.DialogHelper;
import com.alsania.view.RoomTreasureBoxView;

import app.chat.ChatManager;
import app.analytics.EventBuilder;
import app.analytics.ClickType;
import app.ui.util.CommonUtils;
import app.gift.model.GiftItem;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity  {

	public AudioPkController gameView;
	public HashMap<String, ArrayList<GiftItem>> animationMap;
	public int roomMode;
	public LoginResultInfo loginInfo;
	public boolean isPaused;
	private JinshanPushFragment pushFragment;
	public BaseInfoInRoom roomInfo2;
	private g_2 fragmentManager;
	public boolean isAudioMode;
	public boolean topLayerPoster;
	private RoomPosterController liveController2;
	public YJLiveShowView liveShowView;
	private BeautyPanel chatClient;
	public boolean isChatVisible;
	public UserProfileCard dataPanel;
	private String levelUrl;
	private SeekBar volumeSeekBar;
	private	FrameLayout contentFrame;
	private LinearLayout bottomLayout2;
	private RelativeLayout rootLayout;
	public InputFragment inputFragment;
	private DialogHelper popupDialog;
	private RoomTreasureBoxView dialogView;
	private TextView titleView;
	private TextView subtitleView;
	private ProgressDialog progressDialog;
	private boolean gameRequestBusy;
	public Handler uiHandler;
	public Handler giftRankHandler;
	private HandlerThread giftRankThread;
	private RelativeLayout redPacketContainer;
	private boolean shouldExit;
	private RoomPlayerView playerView;
	private FlyMessageManager flyMessageHelper;
	private ChatMenuViewDialog chatMenuDialog;
	ViewerListInfo viewerList;
	private int roomId;
	private int lastRoomId;
	private int replayId;
	private int lastSeatIndex;
	public AnchorBean anchorInfo;
	private String anchorName;
	private String quality;
	public int seatIndex;
	public int creditLevel;
	private boolean isBackground;
	private boolean isReOrder;
	public boolean gameRunning = false; // 游戏是否正在运行
	private int anchorGender;
	private int pendingState;
	public int flyScreenState;
	private boolean hasGlView;
	private PropertyValuesHolder propertyHolder;
	private List<JSONObject> messageQueue = Collections.synchronizedList(new ArrayList<>());
	private AnimationQueue animationQueue = null;
	private List<GiftSeatBean> giftSeats;
	private List<RedPacketCountdownView> countdownViews;
	private List<RedPacketCountdownTimer> countdownTimers;
	private ArrayList<ShowPosterInfo> posterList;
	private View.OnClickListener clickListener;

	public void sendAction(final int action) {
		// Action 0x01 skips the app-state check. Every other action needs ShowSelfApp.paused to be
		// true, or it stops with a toast.
		if (action != 0x01) {
			ShowSelfApp showSelfApp2 = ShowSelfApp.getInstance();
			if (!showSelfApp2.paused) {
				Utils.showAppToastRes(R.string.init_cocos_tex);
				return;
			}
		}
		// While a game runs, action 42 stops it and any other action only shows the in-progress
		// dialog. No second game is started.
		if (gameRunning){
			if (action == 42) {
				stopShow();
			}else{
				showGameInProgressDialog();
			}
			return;
		}
		// 游戏资源
		JSONObject params = AppPreferences.getGameResource(action);
		final int requiredLevel = params.optInt("minLevel");
		String stringLevelName = ResourceManager.getWealthName(requiredLevel);
		// Actions 0x01 and 0x3d have no wealth-level gate. For the others, creditLevel must be at
		// least the resource's minLevel. A missing minLevel reads as 0.
		if (action !=0x01 && action !=0x03d){
			if (creditLevel < requiredLevel) {
				showEnterLevelDialog(stringLevelName);
				return;
			}
		}
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismissIfShowing();
		}
		try {
			params.put("roomid", getRoomId());
			params.put("uid", loginInfo.getUserId());
			params.put("action", action);
			params.put("app_show", 0);
			params.put("serviceType", 1);
			params.put("httpType", "POST");
			params.put("device", "ANDROID");
			params.put("appVersion", Utils.getPackageInfo3(ShowSelfApp.getInstance().getApplicationContext()).versionName);
			params.put("appType", 4);
			final String jsonString = params.toString();
			// Action 0x01 leaves chat visibility and touch handling unchanged.
			if (action != 0x01){
				isChatVisible = true;
				setShouldHandleTouch(true);
			}
			// Without a GL surface nothing is sent to the game layer. hasGlView records which case
			// happened.
			if (mGLSurfaceView == null) {
				hasGlView = false;
				return;
			}
			hasGlView = true;
			// initSmallHostGm runs on the GL thread, not the UI thread. The JSON is serialized
			// beforehand so the runnable only holds a string.
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					initSmallHostGm(jsonString);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();;
			Utils.showAppToastRes(R.string.toast_text_game_exception);
		}
	}

	public void followUser(int type, int fuid) {
		// gameRequestBusy blocks repeat requests. It is set here and is not cleared in this
		// method.
		if (gameRequestBusy) {
			return;
		}
		gameRequestBusy = true;
		HashMap<Object, Object> params = new HashMap<>();
		params.put("fuid", fuid);
		params.put("type", type);
		// 10052 is the request id handed to RequestTask2, and the result is delivered to this
		// activity.
		RequestTask2 task = new RequestTask2(10052, params);
		addTask(task, this);
	}

	public void updateRelation() {
		roomInfo2.setRelation(2);
		liveShowView.setRelation(2);
		if (dataPanel != null){
			dataPanel.updateRelation(2);
		}
	}

	public void checkRoot() {
		if (rootLayout == null) {
		}
	}


	public void forwardPushMessage(String postId, String source, int type) {
		if (isAudioMode){
			pushFragment.startRtc(postId, source, type);
		}
	}

	/**
	 * 显示红包倒计时
	 * @param redPacketBean
	 */
	public void showRedPacketCountdown(GetRedPacketEnterBean redPacketBean){
		if (redPacketBean != null){
			redPacketContainer.setVisibility(View.VISIBLE);
			RedPacketCountdownView countdownView = new RedPacketCountdownView(this);
			// The countdown length is the difference between the two server times, in seconds,
			// turned into milliseconds. For example, a dateline of 1060 and a basetime of 1000
			// give 60000 ms, ticking every 1000 ms.
			RedPacketCountdownTimer redPacketCountdownTimer = new RedPacketCountdownTimer(1000L * (redPacketBean.getDateline() - redPacketBean.getBasetime()), 1000L, redPacketBean, countdownView);
			countdownViews.add(countdownView);
			countdownTimers.add(redPacketCountdownTimer);
			// Only the first queued countdown view is attached while the container is empty. Later
			// views wait in countdownViews, and their timers still start at once.
			if (redPacketContainer.getChildAt(0) == null){
				redPacketContainer.addView(countdownViews.get(0));
			}
			redPacketCountdownTimer.start();
		}
	}

	public void updatePushFragment(int videoState) {
		if (isAudioMode && pushFragment != null) {
			pushFragment.onStreamStatus(videoState);
		}
	}

	public void exitActivity() {
		finish();
	}

	private ArrayList<Integer> blockedIds;
	public List<BoxItemBean> boxItems;

	public String getRoomCode() {
		return quality;
	}

	public void stopPush() {
		if (isAudioMode) {
			pushFragment.stopRtc();
		}
	}

	public String megicFaceResource;
	public int accountId;

	public void loadTreasureBoxes() {
		List<?> resourceList = ResourceManager.getResDataListNew(
				BoxItemBean.class, "treasureBoxes");
		// boxItems is emptied before the rebuild, so an empty resource list leaves no items.
		boxItems.clear();
		List<BoxItemBean> ketBoxItems = new ArrayList<>();
		if (resourceList.size() > 0) {
			for (int i = 0; i < resourceList.size(); i++) {
				BoxItemBean boxItem = (BoxItemBean) resourceList.get(i);
				if (!boxItem.enabled) {
					continue;
				}
				// Only enabled items whose id appears in blockedIds are kept.
				for (int j = 0; j < blockedIds.size(); j++) {
					if (boxItem.id == blockedIds.get(j)) {
						ketBoxItems.add(boxItem);
						break;
					}
				}
			}
			if (ketBoxItems.size()>0){
				// Items are ordered by ascending seq. Equal seq values compare as -1, so their
				// relative order is not fixed.
				Collections.sort(ketBoxItems, new Comparator<BoxItemBean>() {
					@Override
					public int compare(BoxItemBean boxRes1, BoxItemBean boxRes2) {
						return boxRes1.seq > boxRes2.seq?1:-1;
					}
				});
			}
			boxItems.addAll(ketBoxItems);
		}
		// This runs even when the resource list is empty, after boxItems has been cleared.
		clearInvalidGameCode();
	}

	public int screenHeight = 0;
	public void playPosterUrl(String posterUrl) {
		if (!TextUtils.isEmpty(posterUrl)) {
			posterUrl = posterUrl.trim();
			if (!TextUtils.isEmpty(posterUrl)) {
				String doc = null;
				// A poster value without an http: or https: prefix is treated as Base64 and
				// decoded. A value whose decoding comes out empty is ignored.
				if (!posterUrl.startsWith("http:") && !posterUrl.startsWith("https:")) {
					doc = Utils.decodeBase64(posterUrl);
				} else {
					doc = posterUrl;
				}
				if (TextUtils.isEmpty(doc)) return;
				Uri parse = Uri.parse(doc);
				// Only the exact value "1" turns on the top-layer mode. Any other value, or a
				// missing parameter, turns it off.
				if (parse != null && parse.getQueryParameter("topLayerPoster") != null && "1".equals(parse.getQueryParameter("topLayerPoster"))) {
					topLayerPoster = true;
					anchorName = parse.getQueryParameter("playTemplate");
					// The argument is never below 10. For example, a user id of 3 passes 10.
					removeAnimationSafely(Math.max(10, loginInfo.getUserId()));
				}else {
					topLayerPoster = false;
				}
				// When liveShowView is null, both PK flags are passed as false.
				liveController2.loadPoster(doc, liveShowView == null?false:liveShowView.isPkActive(),
						liveShowView == null? false:liveShowView.isPkRunning(), topLayerPoster);
			}
		}
	}

	public void toggleOrientation() {
		if (gameRunning){
			liveShowView.hidePlaneButton();
			gameRunning = false;
			removeGmLayer();
		}
		liveShowView.resetUnreadMsg();
		int requestedOrientation = getRequestedOrientation();
		// Any orientation other than landscape switches to landscape, and landscape switches to
		// portrait. A running game is torn down first.
		if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public boolean isPosterShowing() {
		return shouldExit;
	}


	public void openShareDialog() {
		bottomLayout2.setVisibility(View.GONE);
		AudioShowLauncher.openRoomSimple(this, getRoomId(), getRoomCode());
	}

	public AnimationQueue getGameConfig() {
		return animationQueue;
	}

	public void applyGameResult(String result) {
		liveShowView.hideTopicsBankIfShown();
		onCleanupLayers();
		inputFragment.mentionUser(result);
		liveShowView.hideBottomPanel(false);
		liveShowView.hideTopPanel();
	}

	public int getSessionMode() {
		return lastSeatIndex;
	}

	public void updateCatchData(CatchData catchData) {
		if (liveShowView != null) {
			liveShowView.showCatchData(catchData);
		}
	}

	public BoxItemBean findBoxItemByGameCode(String gameCode) {
		if (boxItems != null && boxItems.size()>0) {
			for (int i = 0; i < boxItems.size(); i++) {
				BoxItemBean item = boxItems.get(i);
				// The concatenation with an empty string turns a numeric gameCode into text for
				// the comparison. A null gameCode argument never matches.
				if ((""+item.gameCode).equals(gameCode)) {
					return item;
				}
			}
		}
		return null;
	}

	public void showLiveView() {
		liveShowView.showAnchorViews();
		contentFrame.setVisibility(View.VISIBLE);
	}

	public void refreshLiveView() {
		liveShowView.enableSong();
	}

	public void releaseEffects() {
		if (chatClient != null) {
			chatClient.show();
		}
	}

	public void updateGiftRank(JSONObject object) {
		JSONArray giftRank = object.optJSONArray("giftRank");
		List<GiftSeatBean> seats = new ArrayList<>();
		if (giftRank != null && giftRank.length() > 0) {
			int size = giftRank.length();
			for (int i = 0; i < size; i++) {
				GiftSeatBean giftSeatBean = new GiftSeatBean();
				try {
					JSONObject gift = giftRank.optJSONObject(i);
					// A null entry in the array throws here and is skipped by the catch. The other
					// entries are still added.
					giftSeatBean.setGift_url(gift.optString("giftUrl"));
					giftSeatBean.setUid(gift.optInt("uid"));
					giftSeatBean.setNickname(gift.optString("nickname"));
					giftSeatBean.setRealnum(gift.optInt("giftNum"));
					seats.add(giftSeatBean);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		if (seats.size() > 0){
			liveShowView.updateGiftRank(seats);
		}
		// The rank rows are pushed only when the new list differs from the previous one. Pending
		// messages 1 and 2 are cleared first so that only one refresh cycle is queued: 2 runs now,
		// and 1 runs 5000 ms later.
		if (!isSameSeatList(giftSeats, seats)) {
			giftRankHandler.removeMessages(1);
			giftRankHandler.removeMessages(2);
			giftRankHandler.sendEmptyMessage(2);
			giftRankHandler.sendEmptyMessageDelayed(1, 5000);
		}
		// The new list is stored even when it is empty, so the next update is compared against it.
		giftSeats = seats;
	}

	public boolean isPlayerShowing() {
		return playerView != null && playerView.is43Ratio();
	}

	public void handleBack() {
		if (isAudioMode){
			confirmStopLive();
		}else {
			finish();
		}
	}

	public void openPrivateChat() {
		// While the chat menu dialog is showing, a second call does nothing.
		if (chatMenuDialog != null && chatMenuDialog.isDialogShowing()) {
			return;
		}
		sendPrivateChatStat("PrivateChat", 0);
		// Private chat is always shown in portrait. A landscape screen is rotated before the
		// dialog opens.
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		int anchor_uid = anchorInfo.getAnchor_uid();
		String anchor_nickname = anchorInfo.getAnchor_nickname();
		String anchor_avatar = anchorInfo.getAnchor_avatar();

		chatMenuDialog = new ChatMenuViewDialog(anchor_uid, anchor_nickname, anchor_avatar);
		chatMenuDialog.setOnChatItemSelectedListener(new SJChatMenuView.OnChatItemSelectedListener() {
			@Override
			public void onChatItemSelected(MessageUserInfo messageUserInfo) {
				// Service-center uids open the customer-service screen instead of a chat window.
				if (ServiceCenterManager.isServiceCenterUid(messageUserInfo.getFuid())) {
					ServiceCenterManager.getInstance().showCustomerUser(AudioShowActivity.this);
				} else {
					openChatWindow(messageUserInfo.getFuid(), messageUserInfo.getNickname(), messageUserInfo.getAvatar(),messageUserInfo.getIsOfficial());
				}
				ChatManager chatManager = ChatManager.getInstance();
				EventBuilder eventBuilder = EventBuilder.create();
				eventBuilder.setPage("Chat");
				eventBuilder.setModule("PrivateChat");
				eventBuilder.setElementType("User");
				eventBuilder.setClickType(ClickType.Click);
				chatManager.sendEvent(eventBuilder.build());
				sendPrivateChatStat("Room", messageUserInfo.getFuid());
			}
		});
		chatMenuDialog.show(getSupportFragmentManager(), "");
	}

	public void updateAudience(JSONObject object) {
		JSONArray usersArray = object.optJSONArray("users");
		int totalCount = object.optInt("totalCount");
		// The audience count is set even when the users array is missing.
		liveShowView.setAudiencesNum(totalCount);
		if (usersArray != null) {
			ArrayList<RoomMemberInfo> users = new ArrayList<RoomMemberInfo>();
			for (int i = 0; i < usersArray.length(); i++) {
				JSONObject json = usersArray.optJSONObject(i);
				RoomMemberInfo audience = new RoomMemberInfo();
				audience.uid = json.optInt("uid");
				audience.headUrl = json.optString("avatar");
				audience.nickName = json.optString("nickname");
				audience.showValue = json.optString("userShowValue");
				audience.tagUrl = json.optString("verifiedUrl");
				audience.guardian = json.optInt("guardianState");
				users.add(audience);
			}
			// Subtype 1 replaces the whole audience list. Subtype 2 adds only the first user.
			// Other subtypes update only the total count.
			if (object.optInt("subtype") == 1) {
				liveShowView.setRoomMemberInfos(users);
			} else if (object.optInt("subtype") == 2) {
				if (users.size() > 0) {
					liveShowView.addAudience(users.get(0));
				}
			}
		}
	}

	public void openUserProfile(int uid, String nickname, String avatar) {
		openChatWindow(uid, nickname, avatar,"0");
		sendPrivateChatStat("Room", uid);
	}

	public void loadPcResources() {
		DefaultResourceProvider provider = ResourceManager.getProvider();
		if (provider.getPcResourceMap().getDataLists() == null) {
			// When the PC resource lists are not loaded, the version refresh runs on a background
			// thread. The version check is then posted back to the UI thread. Otherwise the check
			// runs at once with the stored version.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The refreshed version is turned into text and parsed back as a Long. The
					// resulting value is what gets stored.
					provider.getPcResourceMap().setVersion(Long.valueOf("" + provider.refreshAndgetPCVersion()));
					long version = provider.getPcResourceMap().getVersion();
					UiThreadExecutor.post(new Runnable() {
						@Override
						public void run() {
							checkPcrsVersion(version);
						}
					});
				}
			}).start();
		} else {
			checkPcrsVersion(provider.getPcResourceMap().getVersion());
		}
	}

	public void toggleFlyScreen() {
		// The toast text reads the current flyScreenState: 1 shows "打开飞屏" and any other value
		// shows "关闭飞屏".
		String msg = flyScreenState == 1 ? "打开飞屏" : "关闭飞屏";
		Utils.showToastMessage(getApplicationContext(), msg);
		if (flyMessageHelper != null) {
			flyMessageHelper.releaseAll();
		}
	}

	public void openChatWindow(int uid, String nickname, String avatar,String isOfficial) {
		int requestedOrientation = getRequestedOrientation();
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Chatting with the room's anchor marks the first message as read for that uid.
		if (uid == anchorInfo.getAnchor_uid()) {
			AppPreferences.saveMsgReadFirst(uid, true);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		// For uids where CommonUtils.isInRange is true, the bundle values come from ChatManager
		// and the passed avatar and nickname are not used.
		if (CommonUtils.isInRange(uid)){
			bundle.putString("favatar", ChatManager.getInstance().getUserName());
		}else {
			bundle.putString("favatar", avatar);
		}
		if (CommonUtils.isInRange(uid)){
			bundle.putString("fnickname", ChatManager.getInstance().getUserAvatar());
		}else {
			bundle.putString("fnickname", nickname);
		}
		bundle.putInt("f_gender", 1);
		bundle.putString("isOfficial",isOfficial);
		openChatDialog(bundle);
	}

	public int getWealthLevel() {
		// Without a login this returns 0.
		return loginInfo != null ? AppPreferences.getPublicMsgSize(loginInfo.getUserId()) : 0;
	}

	public void applyLiveState(boolean state) {
		if (liveShowView != null) {
			liveShowView.setPkState(state);
			liveShowView.setFullScreen(state);
			liveShowView.setPkVisible(state);
		}
	}


	public void pauseGame() {
		if (gameView != null) {
			gameView.refreshDialogs();
			boolean anyDialogShowing = gameView.isAnyDialogShowing();
			if (anyDialogShowing) {
				if (liveShowView != null){
					liveShowView.restoreDialogState();
					liveShowView.setPkQipaoVisible(false);
				}
			}
		}
	}

	public int getRoomType() {
		return replayId;
	}

	public void showPopup() {
		if (popupDialog == null) {
			popupDialog = new DialogHelper();
		}
		// A new treasure-box view is built on each showing. While the dialog is already visible,
		// this call does nothing.
		if (!popupDialog.isShowing()) {
			dialogView = new RoomTreasureBoxView(this);
			popupDialog.showDialogWithStyle(this, dialogView.createGiftView(), 1.0F, Gravity.BOTTOM, -1, -2, 0,
					R.style.dialog_transparent);
			popupDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						// Closing the dialog restores the live panel and view.
						public void onDismiss(DialogInterface dialog) {
							hideLiveShowPanel();
							resumeLiveView();
						}
					});
		}
	}

	public void updateVolumeLevel(int level) {
		if (liveShowView != null) {
			liveShowView.setPkCount(level);
		}
		// flyMessageHelper is used without a null check, unlike liveShowView.
		flyMessageHelper.setDisplayLevel(level);
	}

	public int getRoomId() {
		return roomId;
	}

	public void resetLiveView() {
		if (liveShowView != null) {
			liveShowView.showFansContribution();
		}
	}

	public void reportShareResult() {
		LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(getContext());
		int userId = loginInfo.getUserId();
		AnchorBean anchorBean = anchorInfo;
		// When no anchor is known, the current user's uid is sent as anchorUid.
		int anchorId = anchorBean == null ? userId : anchorBean.getAnchor_uid();
		// dateline is sent in seconds since the epoch.
		long now = System.currentTimeMillis() / 1000L;
		RequestParams params = new RequestParams();
		String url = BaseHttpRequest.resolveUrl("v2/share/shareResult", 1);
		params.putInt("uid", userId);
		params.putInt("anchorUid", anchorId);
		params.putInt("type", seatIndex);
		params.putString("shareSource", "");
		params.putString("content", "");
		params.putString("dateline", now + "");
		ResponseParser parser = new ResponseParser(1);
		BaseHttpRequest req = new BaseHttpRequest(url, params, parser, this);
		req.sendMultipartText(null);

	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive.
	 */
	static class EventHandler extends Handler {

		static final int MSG_COUNTDOWN_STEP = 1001;
		static final int MSG_SEAT_REFRESH = 1007;

		WeakReference<AudioShowActivity> hostRef;

		EventHandler(AudioShowActivity host) {
			this.hostRef = new WeakReference<>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			// host is used without a null check, so a message handled after the activity is
			// collected would throw.
			AudioShowActivity host = hostRef.get();
			switch (msg.what) {
				case MSG_COUNTDOWN_STEP:
					host.showCountdownStep();
					break;
				case MSG_SEAT_REFRESH:
					host.onSeatRefresh();
					break;
			}
		}
	}
}

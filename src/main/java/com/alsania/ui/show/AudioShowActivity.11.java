package com.alsania.ui.show;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.g_2;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.event.CommandArgs;
import com.q.event.EventMessage;
import com.q.live.GameConnectionManager;
import com.q.live.manager.LiveController;
import com.q.xmpp.OpenfireConnector;
import com.q.xmpp.ResponseCallback;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GiftSeatBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.service.RequestTask;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.MyUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.PayEvent;
import com.alsania.view.DialogHelper;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.RedPacketOpenDialog;
import com.alsania.view.RoomManageController;
import com.alsania.view.RoomManagePanel;
import com.alsania.view.UserProfileCard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {
	private FrameLayout contentFrame;
	public int pageIndex;
	private RelativeLayout rootLayout;
	private RelativeLayout headerLayout;
	private JinshanPushFragment pushFragment;
	private DialogHelper popupDialog;
	private DialogHelper centerDialog;
	private LiveController liveController2;
	public DialogHelper anchorDialog;
	public YJLiveShowView liveShowView;
	public UserProfileCard dataPanel;
	public int screenHeight;
	public int roomMode;
	private GameConnectionManager bannerLoader;
	private g_2 fragmentManager;
	public InputFragment inputFragment;
	public boolean isAudioOnly;
	public int seatIndex;
	private int roomId;
	private DialogHelper confirmDialog;
	private boolean gameRequestBusy;
	public LoginResultInfo loginInfo;
	private SeekBar volumeSeekBar;
	private XmppPacketListener packetListener;
	private DialogHelper loadingDialog2;
	public BaseInfoInRoom roomInfo2;
	public AnchorBean anchorInfo;
	private ChatMenuViewDialog chatMenuDialog;
	private PropertyValuesHolder alphaHolder;
	private TextView titleText;
	private RelativeLayout redPacketContainer;
	public boolean isGameRunning;
	public String streamUrl;
	public boolean isPaused;
	private ArrayList<GetRedPacketEnterBean> redPacketList;
	private DialogHelper loadingDialog;
	private SearchSongView searchSongView;
	private int replayId;
	private String roomName;
	private String roomCover;
	private int anchorGender;
	public RoomGameType gameType = RoomGameType.NONE;
	public int giftCount = 0;
	private OpenfireConnector animationQueue = null;
	private List<GiftSeatBean> giftSeats;
	private List<RedPacketOpenDialog> animViews;
	private List<RedPacketCountdownView> countdownViews;
	private boolean isPublishing;
	private int animationFrame;
	public boolean isChatVisible;
	private boolean hasPendingExit;
	public boolean isGlobalPaused;
	private BroadcastReceiver connectivityReceiver;
	public int orientation;
	private View.OnClickListener clickListener2;

	static class UiHandler extends Handler {
		WeakReference<AudioShowActivity> activityRef;

		UiHandler(AudioShowActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			AudioShowActivity activity = activityRef.get();
			int what = message.what;
			// Message 1001 advances the countdown display and 1007 refreshes the seats; every
			// other code is ignored. The activity comes from a weak reference, so it is null once
			// collected, and it is dereferenced without a check.
			if (what != 1001) {
				if (what == 1007) {
					activity.refreshSeats();
				}
			} else {
				activity.showCountdownStep();
			}
		}
	}

	public void pauseLiveShow() {
		if(liveShowView!=null)
		liveShowView.dismissAudienceList();
	}

	public void refreshRedPacketViews() {
		if (animViews != null && animViews.size() > 0) {
			// Iterates from the end because each dialog is removed from animViews inside the loop;
			// a forward index would skip the element that shifts into the removed slot.
			for (int i = animViews.size() - 1; i > -1; i--) {
				RedPacketOpenDialog redPview = animViews.get(i);
				redPview.refreshDialog();
				animViews.remove(redPview);
			}
		}
		// Builds one open dialog per pending red packet, passing the list size and the index so
		// each dialog knows its position among the packets on screen.
		if (redPacketList != null && redPacketList.size() > 0) {
			for (int i = 0; i < redPacketList.size(); i++) {
				GetRedPacketEnterBean redPacket = redPacketList.get(i);
				int hasOpen=0;
				// hasOpen is 1 when the room relation is anything other than 0 or 1, or when the
				// logged-in user is the anchor of this room. Because && binds tighter than ||, the
				// relation test and the anchor test are two independent alternatives.
				if(roomInfo2.getRelation() != 0 && roomInfo2.getRelation()!=1 || anchorInfo.getAnchor_uid()==loginInfo.getUserId()){
					hasOpen=1;
				}
				RedPacketOpenDialog redPacketView = new RedPacketOpenDialog(this, MyUtils.loadLoginInfo(this).getUserId(), redPacket.getSendNickName(),
						redPacket.getSendAvatar(), roomId, redPacket.getGameId(), redPacket.getSendUid(), redPacketList.size(), i, hasOpen);
				animViews.add(redPacketView);
			}
		}
	}

	@Override
	public void sendCocosXmppMsg(String msg) {
		if (bannerLoader != null) bannerLoader.sendMessageAsync(msg);
	}

	@Override
	public void sendGameRequest(String params, String url) {
		// Only one game request is in flight at a time; later calls are dropped while
		// gameRequestBusy is true. A malformed params string returns early after the flag is
		// already set.
		if (gameRequestBusy) {
			return;
		}
		gameRequestBusy = true;
		RequestParams requestParams = new RequestParams();
		JSONObject parseObject;
		int serviceType;
		String httpType;
		try {
			parseObject = new JSONObject(params);
			// The room id is injected into every game payload, overriding any "roomid" the caller
			// supplied.
			parseObject.put("roomid", getRoomId());
			// isHUD == 2 marks a request that runs without the blocking progress dialog; any other
			// value, including a missing key (0), shows it.
			if (parseObject.optInt("isHUD") != 2) {
				Utils.showProgressDialog(this, false, false);
			}
			serviceType = parseObject.optInt("serviceType");
			httpType = parseObject.optString("httpType");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		requestParams.setUrl(parseObject.toString());
		// serviceType 2 selects host variant 1 in resolveUrl; every other value, including a
		// missing key, uses variant 0.
		if (serviceType == 2) {
			url = BaseHttpRequest.resolveUrl(url, 1);
		} else {
			url = BaseHttpRequest.resolveUrl(url, 0);
		}
		ResponseParser responseParser1 = new ResponseParser(1);
		BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, responseParser1, this);
		// A missing httpType gives an empty string, so anything other than exactly "GET" is sent
		// as multipart text.
		if (httpType.equals("GET")) {
			baseHttpRequest.sendGet(new RequestCallback() {
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object obj) {
					JSONObject jsonObject = (JSONObject) obj;
					onGameRequestFinish(jsonObject);
				}
			});
		} else {
			baseHttpRequest.sendMultipartText(new RequestCallback() {
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object obj) {
					JSONObject jsonObject = (JSONObject) obj;
					onGameRequestFinish(jsonObject);
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showHalfBindPhonePage(EventMessage eventMessage) {
		if (eventMessage.getType() == EventMessage.EventType.SHOW_BIND_PHONE_H5_HALF_PAGE) {
			hideKeyboard();
			openBindPhone();
		}
	}

	@Override
	public void startPublishGame(String s) {
		if (pushFragment != null) {
			try {
				JSONObject obj = new JSONObject(s);
				final String streamAddr = obj.optString("channel");
				final int liveType = obj.optInt("duration");
				// The game type switches to ANCHOR_GAME unless the payload explicitly sends
				// isChangeGameType=false.
				boolean isChangeGameType = obj.optBoolean("isChangeGameType", true);
				if (isChangeGameType) {
					gameType = RoomGameType.ANCHOR_GAME;
				}
				isPublishing = true;
				// The mode switch touches views, so it is posted to the UI thread; this callback
				// may arrive from the game engine thread.
				runOnUiThread(() -> switchMode(liveType, streamAddr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stopPublishGame() {
		// The publish timer is cancelled and the game type reset even when nothing was publishing;
		// the fragment reset only runs when a publish had actually started.
		bannerLoader.cancelPublishTimer();
		gameType = RoomGameType.NONE;
		if (isPublishing) {
			isPublishing = false;
			if (pushFragment != null) {
				runOnUiThread(this::resetFragmentState);
			}
		}
	}

	public void hideSeatDialog() {
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismissIfShowing();
		}
		liveShowView.dismissRoomRecommend();
	}

	public void showRoleDialog(int position) {
		if (centerDialog == null) {
			centerDialog = new DialogHelper();
		}
		if (!centerDialog.isShowing()) {
			RoomManagePanel managementDialog = new RoomManagePanel(this, position, roomInfo2.getRole());
				centerDialog.showDialogWithStyle(AudioShowActivity.this, managementDialog.createView(), 1.0f, Gravity.BOTTOM, -1, -2, 0, com.rendalio.ui.R.style.dialog_transparent);
		}
	}

	public void dismissGiftDialog() {
		if (popupDialog != null && popupDialog.isShowing()) {
			// The dismiss listener is cleared first so that closing the gift dialog from here does
			// not run its dismiss callback.
			popupDialog.setOnDismissListener(null);
			popupDialog.dismissIfShowing();
		}
		liveShowView.dismissRoomRecommend();
	}

	public void sendGiftCountMsg() {
		// The type 115 message is sent only once per activity instance; hasPendingExit is never
		// cleared in this class.
		if(!hasPendingExit){
			hasPendingExit = true;
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("type", 115);
				jsonData.put("uid", loginInfo.getUserId());
				jsonData.put("roomid", roomId);
				jsonData.put("subtype", pageIndex+1);
				jsonData.put("nickname", loginInfo.getUserName());
				ResponseCallback msg = new ResponseCallback(jsonData.toString());
				animationQueue.queueRequest(msg);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		// The reported count is capped at 5, e.g. a giftCount of 8 is sent as 5, and the counter
		// resets to 0 only after the message is queued successfully.
		if (giftCount > 5) {
			giftCount = 5;
		}
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("type", 105);
			jsonData.put("uid", loginInfo.getUserId());
			jsonData.put("roomid", roomId);
			jsonData.put("subtype", pageIndex + 1);
			jsonData.put("count", giftCount);
			jsonData.put("avatar", loginInfo.getAvatar());
			ResponseCallback msg = new ResponseCallback(jsonData.toString());
			animationQueue.queueRequest(msg);
			giftCount = 0;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void showAnchorDialog() {
		if (anchorDialog == null) {
			anchorDialog = new DialogHelper();
		}
		if (!anchorDialog.isShowing()) {
			RoomManageController anchorSettingManagementDialog = new RoomManageController(AudioShowActivity.this, anchorInfo);
			// Portrait shows the anchor panel full width at the bottom; landscape docks it on the
			// right at 219dp wide and full height.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				anchorDialog.showDialogWithStyle(AudioShowActivity.this, anchorSettingManagementDialog.createView(), 1.0f, Gravity.BOTTOM, -1, -2, 0, com.rendalio.ui.R.style.dialog_transparent);
			} else {
				anchorDialog.showDialogWithStyle(AudioShowActivity.this, anchorSettingManagementDialog.createView(), 1.0f, Gravity.RIGHT, DisplayUtils.dp2pxForContext(AudioShowActivity.this, 219.0f), -1, 0, com.rendalio.ui.R.style.dialog_transparent_land);
			}
			// Closing the anchor panel restores the bottom panel of the live view.
			anchorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					liveShowView.showBottomPanel();
				}
			});
		}
	}

	public void hideOverlayDialog() {
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.dismissIfShowing();
		}
		liveShowView.dismissRoomRecommend();
	}

	public void forwardXmppToCocos(JSONObject message) {
		// Messages are dropped rather than queued while the game engine is not loaded yet.
		if (ShowSelfApp.getInstance().cocosLoaded) {
			final String text = message.toString();
			// The native call must run on the GL thread, so the JSON is converted to a string
			// before the Runnable captures it.
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					appToCocoXmppMessage(text);
				}
			});
		}
	}

	public void resumeLiveShow2() {
		if(liveShowView!=null)
		liveShowView.showShareDialog();
	}

	public void hideInputFragment(){
		if(inputFragment!=null)
		inputFragment.dismissTreasureTip();
	}

	public boolean isChatMenuShowing() {
		if (chatMenuDialog != null) {
			return chatMenuDialog.isMenuShowing();
		}
		return false;
	}

	public void sendActionRequest(int action, int botUid, String roomTitle) {
		HashMap<Object, Object> data = new HashMap<>();
		data.put("roomid", roomId);
		data.put("fuid", botUid);
		data.put("action", action);
		data.put("note", roomTitle);
		addTask(new RequestTask(20004, data), this);
	}

	public void resetShowLayout() {
		contentFrame.setVisibility(View.GONE);
		searchSongView.showSearchView();
		liveShowView.hideAnchorViews();
	}

	public void hideFloatDialog(){
		if (null != confirmDialog && confirmDialog.isShowing()){
			confirmDialog.dismissIfShowing();
		}
	}

	public boolean isOverlayShowing() {
		return loadingDialog2 != null && loadingDialog2.isShowing();
	}

	public void dismissSeatPopup() {
		if (dataPanel != null) {
			dataPanel.dismissDialog();
		}
	}

	public boolean isGiftDialogShowing(){
		return popupDialog != null && popupDialog.isShowing();
	}

	public void sendLiveStatusOn(){
		try {
			JSONObject param = new JSONObject();
			param.put("type", 221);
			param.put("uid", loginInfo.getUserId());
			param.put("roomid", roomId);
			// Status 3 with live_status 1 marks going live; sendLiveStatusOff sends status 4 with
			// no live_status.
			param.put("status", 3);
			param.put("live_status", 1);//直播状态
			ResponseCallback msg = new ResponseCallback(param.toString());
			animationQueue.queueRequest(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		requestPushStatus();
	}

	public void showSeatPopup(int position) {
		showSeatPopupAt(position, true);
	}

	public boolean isInputShowing2() {
		if (inputFragment != null) {
			return inputFragment.isPropDialogShowing();
		}
		return false;
	}

	public void sendLiveStatusOff(){
		try {
			JSONObject param = new JSONObject();
			param.put("type", 221);
			param.put("uid", loginInfo.getUserId());
			param.put("roomid", roomId);
			param.put("status", 4);
			ResponseCallback msg = new ResponseCallback(param.toString());
			animationQueue.queueRequest(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void showSeatPopupAt(int position, boolean isVideo) {
		if (roomInfo2 == null) {
			return;
		}
		if(null == dataPanel){
			dataPanel = new UserProfileCard(this, this);
		}
		dataPanel.setRole(roomInfo2.getRole());
				dataPanel.loadUser(position, isVideo);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PayEvent payEvent) {
		if (payEvent.getType() == PayEvent.PayEventType.SHOW_DIALOG) {
			playPosterUrl(payEvent.getMessage());
		} else {
			if (liveController2 != null) {
				liveController2.refresh();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEventBusMsg(CommandArgs args) {
		// args layout is [0] box key, [2] success flag, [3] room id; the unchecked casts throw if
		// that layout changes.
		String key = (String) args.args[0];
		BoxItemBean item = getBoxItem(key);
		if (null != item) {
			boolean isSuccess = (boolean) args.args[2];
			// The action is triggered only for a successful download that belongs to this room
			// while chat is not visible; the item state is updated in every case.
			if (isSuccess && !isChatVisible && roomId == (int) args.args[3]) {
				int code = 0;
				try {
					// The box key must be numeric to become an action code; a non-numeric key is
					// logged and no action is sent.
					code = Integer.parseInt(key);
					sendAction(code);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			item.downloadState = isSuccess ? 2 : 0;
			item.progress = isSuccess ? 100 : 0;
		}
	}

	private static native void nativeStartAnimation(String animName);

	private void refreshSeats() {}

	private void onBackgroundDone() {}

	public void showAudienceList() {}

	public void stopLivePush() {}

	public native void appToCocoMaximize();

	public native void appToCocoXMPPState(int code, int state);

	public native void appToCocoXmppMessage(String message);

	public native void hideRootWebView();

	public native void initSmallHostGm(String configUrl);

	public void showJqDialog() {}

	public native void nativeSetGiftGameAppType();

	@Override
	protected void onCocosInitDone() {
	}

	public native void playPlatFormAnimationFinish(String animName);

	public native void releaseRootLayer();

	public native void removeAnimation(int animationId);

	public native void removeGmLayer();

	public native void showPlaneGmMaximize();

	public native void toSendRequestCallback(String url);

	private class XmppPacketListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			AudioShowActivity activity = AudioShowActivity.this;
			// Packets arrive on the XMPP thread and are handed to the UI thread before any
			// handling.
			activity.runOnUiThread(activity.new PacketRunnable(packet));
		}
	}

	class RedPacketCountdownTimer extends CountDownTimer {
		GetRedPacketEnterBean redPacket;
		RedPacketCountdownView countdownView;

		public RedPacketCountdownTimer(long millisInFuture, long countDownInterval, GetRedPacketEnterBean redPacket, RedPacketCountdownView redPacketCountdownView) {
			super(millisInFuture, countDownInterval);
			this.redPacket = redPacket;
			this.countdownView = redPacketCountdownView;
		}

		@Override
		public void onFinish() {
			// Once the countdown ends the red packet becomes openable. The next waiting countdown
			// is shown only if the finished view was the one on display, and the container hides
			// when none remain.
			addRedPacket(redPacket);
			countdownViews.remove(countdownView);
			if (redPacketContainer.getChildAt(0) != null && redPacketContainer.getChildAt(0) == countdownView) {
				redPacketContainer.removeView(countdownView);
				if (countdownViews.size() > 0) {
					redPacketContainer.addView(countdownViews.get(0));
				} else {
					redPacketContainer.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String ms = String.valueOf(millisUntilFinished);
			// Truncating to whole seconds means the final sub-second tick gives 0 and is skipped,
			// so the display never shows 00:00.
			int time = Integer.parseInt(ms);
			time = time / 1000;
			if (time == 0) {
				return;
			}
			StringBuffer timeBuffer = new StringBuffer();
			//分钟
			int m = time / 60;
			if (m >= 10) {
				timeBuffer.append(m + ":");
			} else if (m < 10 && m > 0) {
				timeBuffer.append("0" + m + ":");
			} else {
				timeBuffer.append("00:");
			}

			//秒
			int s = time % 60;
			if (s >= 10) {
				timeBuffer.append(s);
			} else if (s < 10 && s > 0) {
				timeBuffer.append("0" + s);
			} else {
				timeBuffer.append("00");
			}
			countdownView.setTimeData(timeBuffer.toString());
			if (redPacketContainer.getVisibility() != View.VISIBLE) {
				redPacketContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	private class PacketRunnable implements Runnable {
		private Packet packet;

		public PacketRunnable(Packet packet) {
			this.packet = packet;
		}

	}
}

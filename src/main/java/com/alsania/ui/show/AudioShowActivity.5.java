package com.alsania.ui.show;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.m.adapter.TwoPageAdapter;
import com.q.live.FaceUnityPropManager;
import com.q.live.FlyMessageManager;
import com.q.live.RoomPagerController;
import com.q.xmpp.OpenfireConnector;
import com.q.xmpp.ResponseCallback;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.YJLiveShowLeftView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.AppLog;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.StartLiveView;
import com.alsania.view.UserProfileCard;
import com.alsania.view.webview.SJWebView;

import app.gift.model.GiftItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {
	public static final int REQUEST_FOLLOW_ANCHOR = 10052;
	public static final int REQUEST_ROOM_GREETINGS = 20001;

	private HandlerThread messageThread;
	private XmppPacketListener packetListener;
	public RoomInfo roomInfo;
	public BaseInfoInRoom roomInfo2;
	public AnchorBean anchorInfo;
	public LoginResultInfo loginInfo;
	private int currentScene;
	public boolean isPaused = false;

	private CustomViewPager viewPager;
	public YJLiveShowView liveShowView;
	private TextView titleView;
	private YJLiveShowLeftView leftLiveView;
	private int roomId;
	private FullScreenRelativeLayout fullScreenLayout;
	private String roomCode;
	public int seatIndex;
	public int roomMode;
	private DialogHelper loadingDialog2;
	private ChatMenuViewDialog chatMenuDialog;
	private DialogHelper popupDialog;
	public UserProfileCard dataPanel;
	public boolean isAudioMode;
	public boolean autoPlay = true;
	private ActivityHandler activityHandler;
	private IntervalHandler intervalHandler;
	private NetworkChangeReceiver networkReceiver;
	private String anchorNickname;
	private PropertyValuesHolder alphaHolder;
	private PropertyValuesHolder scaleHolder;
	private int[] countdownIcons = new int[]{R.drawable.start_count_3, R.drawable.start_count_2, R.drawable.start_count_1};

	private Timer timer;
	private StartLiveView.AvatarCallback giftListener;

	private Timer giftTimer;
	private ArrayList<Integer> blockedIds;
	ViewerListInfo viewerList;
	private String enterTag;
	private String avatarUrl;
	private int animationFrame;
	private ArrayList<ShowPosterInfo> posterList;
	private TextView pagerNameTextView;
	private ArrayList<GetRedPacketEnterBean> redPacketQueue;
	private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
	
	private void addRedPacket(GetRedPacketEnterBean bean) {
			redPacketQueue.add(bean);
			scrollRedPacketQueue();
	}
	private int messageCount = 0;

	private RelativeLayout bottomPanel;
	private RelativeLayout bottomPanelBackground;
	private SJWebView webView;
	private ImageView coverImage;

    private boolean isGiftPanelShown;

	private int clickCount;
	private FlyMessageManager flyManager;
	private boolean isSingingShown = false;
	private OpenfireConnector animationQueue = null;
	private SearchSongView searchSongView;
	public HashMap<String, ArrayList<GiftItem>> animationMap;
	private String bgmName;
	public Handler uiHandler2;
	private boolean gameRequestBusy;
	private int replayId;
	private Timer timer2;
	private FaceUnityPropManager arAnimationManager;
	private View.OnClickListener clickListener2;
	private boolean shouldExit;
	private int displayWidth;
	public boolean isAudioOnly;
	private String greetingText;
	private String serverHost;
	private int serverPort;
	private RoomPagerController liveController;
	private RelativeLayout pageIndicatorLayout;
	private RelativeLayout.LayoutParams pagerLayoutParams;

	/**
	 * Packets arrive on the connection's thread. Each one is handed to the UI thread before it
	 * touches views.
	 */
	private class XmppPacketListener implements PacketListener {

		@Override
		public void processPacket(Packet arg0) {
			runOnUiThread(new PacketRunnable(arg0));
		}
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The error shows only when room info has loaded and the app is in the foreground.
			// This keeps the dialog from appearing before entry or while in the background.
			if ((!Utils.isNetworkAvailable(context) || !Utils.isNetworkConnected(context))
					&& roomInfo2 != null && !Utils.isInBackground()) {
				showNetworkError(R.string.dialog_text_net_wrong);
			}
		}
	}

	private void connectChatServer() {
		if (isFinishing() || roomInfo2 == null)
			return;
		if (null == animationQueue)
			return;
		// Host, port and password must be set before connect, which uses them.
		animationQueue.setHost(serverHost);
		animationQueue.setPort(serverPort);
		animationQueue.setPassword(roomCode);

		try {
			// A JSONException skips the rest of this block, so no entry request is sent and no
			// retry happens.
			animationQueue.connect(loginInfo.getUserId());

			// The listener is attached only after the connection exists.
			animationQueue.addListener(packetListener);
			AppLog.logInfo("connectOpenfire", "after connect");
			// When the feature is disabled, the room is entered directly without the type 104
			// request.
			if (Utils.isFeatureDisabled()) {
				enterRoom();
			} else {
				JSONObject jso = new JSONObject();
				jso.put("type", 104);
				// Visitors send currentScene as their uid. Logged-in users send their account id.
				if (LoginSettings.isVisitorLogin()){
					jso.put("uid", currentScene);
				}else {
					jso.put("uid", loginInfo.getUserId());
				}
				jso.put("roomid", Integer.valueOf(roomId));
				jso.put("avatar", loginInfo.getAvatar());
				jso.put("nickname", loginInfo.getUserName());
				ResponseCallback openMessageCallback = new ResponseCallback(jso.toString()) {

					@Override
					public void onResult(JSONObject jso) {
						// A null reply, a missing "status" object or any statuscode other than 0
						// counts as a failure and goes to retryEnter.
						if (null != jso) {
							boolean hasSuccess = false;
							JSONObject jsoStatus = jso.optJSONObject("status");
							if (null != jsoStatus)
								hasSuccess = 0 == jsoStatus.optInt("statuscode");

							if (hasSuccess) {
								enterRoom();
							} else  {
								retryEnter();
							}
						} else {
							retryEnter();
						}
					}
				};
				AppLog.logInfo("connectOpenfire", "sendIQ 104");
				animationQueue.queueRequest(openMessageCallback);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Retries entering the room up to three times, then reports that the server cannot be reached
	private void retryEnter() {
		++messageCount;
		if (messageCount < 3) {
			if (null != intervalHandler) {
				intervalHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The retry runs on the interval thread and may fire after the user
						// leaves, so shouldExit is checked before asking for a new token.
						if (null == AudioShowActivity.this || shouldExit) {
							AppLog.logInfo("AudioShowActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
							return;
						}
						try {
							requestOpenfireToken(loginInfo.getUserId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
				return;
			}
		}
		// Reached once retries are used up or cannot be scheduled.
		updatePushStatus(false);

		// This can run on the interval thread, so the dialog is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showErrorDialog(R.string.dialog_text_can_not_connect_serv);
			}
		});
	}

	private void enterRoom() {
		// A successful entry resets the failure count, so a later drop gets a fresh set of
		// retries.
		messageCount = 0;
		// Any earlier heartbeat timer is cancelled first so only one heartbeat runs at a time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first heartbeat comes after 1 s, then one every 1 s.
		timer.schedule(new HeartbeatTask(), 1000, 1000);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestShowPoster();
				showPlayHelp();
				// Push status, the countdown and the stream start only in audio-only mode.
				if (isAudioOnly) {
					updatePushStatus(true);
					postRefreshMessage();
					startStream(bgmName, true);
				}
			}
		});
	}

	private class IntervalHandler extends Handler {

		public IntervalHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages still queued after exit are dropped. No message codes are handled yet.
			if (null == AudioShowActivity.this || shouldExit) {
				AppLog.logInfo("AudioShowActivity", "IntervalHandler->mShouldExitActivity=true");
				return;
			}
			if (null == intervalHandler)
				return;
			switch (msg.what) {
			}
		}
	}

	private void initScaleAnimations() {
		// Both holders scale from 0.5 up to 4, back to 0.5, then settle at 1, giving a pop then
		// bounce on X and Y together.
		alphaHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 4f, 0.5f, 1f);
		scaleHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 4f, 0.5f, 1f);
	}

	/**
	 * It holds the activity weakly, so queued messages do not keep a destroyed activity alive.
	 * They are ignored once it has been collected.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<AudioShowActivity> mActivity;

		ActivityHandler(AudioShowActivity activity) {
			mActivity = new WeakReference<AudioShowActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			AudioShowActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				// 1001 advances the start countdown. It is sent by postRefreshMessage.
				case 1001:
					activity.showCountdownStep();
					break;
				case 1007:
					activity.onSeatRefresh();
					break;
			}
		}
	}

	private BoxItemBean getBoxItem(String boxItem) {
		return findBoxItemByGameCode(boxItem);
	}

	private void stopShow() {
		enterMaximizedMode();
		liveShowView.hidePlaneButton();
		if (null != popupDialog && popupDialog.isShowing()){
			popupDialog.dismissIfShowing();
		}
	}

	private void showLeaveDialog(String description) {
		if (isFinishing()) return;
		Utils.createCustomDialog(AudioShowActivity.this, null, description,
				getString(R.string.dialog_button_leave),
				getResources().getColor(R.color.custom_dialog_negative), getString(R.string.dialog_button_pay),
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							if (Utils.isFeatureDisabled()) {
								showLoginExpiredDialog();
							} else {
								openVipStore();
								finish();
							}
						} else {
							finish();
						}
					}
				}, false);
		// The chat connection is closed as soon as the dialog is shown, whichever button is chosen
		// later.
		if (null != animationQueue){
			animationQueue.closeConnection();
		}
	}

	private void setupViewPager() {
		viewPager.setAdapter(new TwoPageAdapter(leftLiveView, liveShowView));
		viewPager.setTouchListener(liveShowView.getOnTouchListener());
		viewPager.setFadingEdgeLength(0);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 is the left view. Showing it marks the show as paused and reveals the
				// title. Page 1 hides both.
				if (arg0 == 0) {
					isPaused = true;
					titleView.setVisibility(View.VISIBLE);
					removeAnimationSafely(0);
				} else {
					isPaused = false;
					titleView.setVisibility(View.GONE);
				}
				// The scroll lock is reapplied on every page change.
				liveController.applyScrollLock();
				if (arg0 == 0)
					pageIndicatorLayout.setVisibility(View.GONE);
				else
					pageIndicatorLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Brings the pager state in line with the controller once the listener is in place.
		liveController.refreshPagerState();
	}

	private void showLoginExpiredDialog() {
		Utils.createCustomDialog(AudioShowActivity.this, null,
				getString(R.string.immediately_login),
				getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative), getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						if (result) {
							Intent intent = new Intent();
							// The broadcast is limited to this app's package. The receiver is
							// asked to open page 1.
							intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
							intent.setPackage(Utils.getAppPackageName());
							int viewPagerCurrentIndex = 1;
							intent.putExtra("skip_to_page", viewPagerCurrentIndex);
							sendBroadcast(intent);
							finish();
						} else {
							finish();
						}
					}
				}, true);
	}

	public boolean isLandscape() {
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	private void initRootLayout() {
		fullScreenLayout = (FullScreenRelativeLayout) findViewById(R.id.audio_show_root);
		fullScreenLayout.setFitsSystemWindows(true);
	}

	private void initPkWebView() {
		bottomPanel = (RelativeLayout) findViewById(R.id.rl_show_pk_web_view);
		bottomPanelBackground = (RelativeLayout) findViewById(R.id.rl_show_pk_web_view_cover);
		webView = (SJWebView) findViewById(R.id.wv_show_pk);
		coverImage = (ImageView) findViewById(R.id.iv_show_pk_web_view_close);
		bottomPanelBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideBottomPanel();
			}
		});

		coverImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideBottomPanel();
			}
		});
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
		// The panel height is set to the display width, so on a portrait screen it is as tall as
		// the screen is wide.
		r.height = displayWidth;
		bottomPanel.setLayoutParams(r);
	}

	private void initShowView() {
		if(null != liveController){
			liveController.loadRecommendRoom();
		}
		liveShowView.setAnchorInfo(anchorInfo);
		if (replayId != 0 && roomInfo.getLive_status() == 1) {
			liveShowView.showRightAnchor();
		}else {
			liveShowView.hideRightPanel();
		}
		// The message area height is measured 500 ms later, after the first layout pass. The null
		// check covers views that are gone by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != liveShowView){
					liveShowView.updateMessageHeight();
				}
			}
		}, 500);
		// When the caller passes "myVideo", the start-live icon is shown and push status starts
		// out false.
		if (getIntent().getBooleanExtra("myVideo", false)) {
			if (null != liveShowView) {
				liveShowView.initView();
				liveShowView.switchStartLiveIcon.setVisibility(View.VISIBLE);
			}
			updatePushStatus(false);
		}
	}

	private void sendPrivateChatStat(String action, int touid) {
		// The touid parameter is sent only when it is nonzero.
		if (touid != 0) {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("PrivateChat");
			builder.withPage("RoomHome");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("uid", loginInfo.getUserId());
			builder.addParam("touid", touid);
			builder.addParam("roomId", getRoomId());
			tracker.track(builder.build());
		} else {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("PrivateChat");
			builder.withPage("RoomHome");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("roomId", getRoomId());
			builder.addParam("uid", loginInfo.getUserId());
			tracker.track(builder.build());
		}
	}

	private void sendNavigationStat(String action, int touid, boolean status) {
		// touid and status are sent only when touid is nonzero. Otherwise only uid is sent.
		if (touid != 0) {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("Navigation");
			builder.withPage("PrivateChat");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("uid", loginInfo.getUserId());
			builder.addParam("touid", touid);
			builder.addParam("status", status);
			tracker.track(builder.build());
		} else {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("Navigation");
			builder.withPage("PrivateChat");
			builder.withAction(action);
			builder.withEventType(EventType.Click);
			builder.addParam("uid", loginInfo.getUserId());
			tracker.track(builder.build());
		}
	}

	private void startIntervalThread() {
		if (null == roomInfo2)
			return;
		// Only category 2 rooms may start the interval thread. Any other category shows the
		// room-type error and stops here.
		if (roomInfo2.getCategory() != 2) {
			showErrorDialog(R.string.dialog_text_roomtype_wrong);
			return;
		}
		if (null != intervalHandler) {
			intervalHandler = null;
		}
		// Any earlier looper is quit before a new thread starts, so only one interval thread is
		// ever live.
		if (null != messageThread) {
			messageThread.quit();
			messageThread = null;
		}
		messageThread = new HandlerThread("ShowIntervalThread");
		messageThread.start();
		intervalHandler = new IntervalHandler(messageThread.getLooper());
	}

	private boolean hasItemOwned(String gameCode) {
		if ("Gift".equals(gameCode)) {
			// A stored effect value of 0 returns true. Game codes other than "Gift" and "Vehicle"
			// always return false.
			return LoginSettings.getInstance().getGiftEffect(loginInfo.getUserId()) == 0;
		} else if ("Vehicle".equals(gameCode)) {
			return LoginSettings.getInstance().getVehicleEffect(loginInfo.getUserId()) == 0;
		} else {
			return false;
		}
	}

	private void requestPushStatus(){
		RequestParams param = new RequestParams();
		ResponseParser parser = new ResponseParser(1);
		String urlBase = "v2/rooms/%s/pushStatus?pushStatus=true";
		// The room id is put into the %s placeholder of the resolved URL.
		String url = String.format(BaseHttpRequest.resolveUrl(urlBase,1), roomId + "");
		BaseHttpRequest request = new BaseHttpRequest(url, param, parser, this);
		request.sendMultipartText(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
			}
		});
	}

	private void requestRoomGreetings() {
		// This checks the busy flag but does not set it. Only requestFollowAnchor sets it.
		if (gameRequestBusy) return;
		HashMap<Object, Object> httpParams = new HashMap<>();
		httpParams.put("roomid", roomId);
		httpParams.put("greetings", greetingText);
		httpParams.put("replay_id", replayId);
		addTask(new RequestTask2(REQUEST_ROOM_GREETINGS, httpParams),
				AudioShowActivity.this);
	}
	
	public void setGreetings(String greetings) {
		greetingText = greetings;
		sendStartShowRequest(1);
		showNewsNotice();
	}

	public boolean isPkWebViewShown() {
		return (bottomPanel != null) && bottomPanel.isShown();
	}
	public void setSessionCallback(StartLiveView.AvatarCallback callback) {
		this.giftListener = callback;
	}
	public void setPosterFile(File file) {
		// The file is forwarded only while loadingDialog2 exists. Otherwise it is dropped.
		if(null != loadingDialog2)
		{
			giftListener.onAvatarFile(file);
		}
	}
	public void loadPoster(String url){
		// The URL is forwarded only while loadingDialog2 exists.
		if(null != loadingDialog2)
		{
			giftListener.onAvatarUrl(url);
		}
	}
	public void postRefreshMessage() {
		activityHandler.sendEmptyMessage(1001);
	}
	protected void exitWithError(int code, String msg) {
		// The activity finishes first, then the room is pulled again with the given code and
		// message.
		finish();
		AudioShowLauncher.pullRoom(this, code, msg);
	}

	public void startStatusPolling(int delay) {
		if (roomInfo2 == null) {
			return;
		}
		// Only relations 2 and 3 poll. The first tick runs at once, then one every 200 ms.
		if (roomInfo2.getRelation() == 2 || roomInfo2.getRelation() == 3) {
			giftTimer.schedule(new TickCounterTask(this), 0, 200);
		}
	}
	public void showPromptDialog(String content){
		if (isFinishing()) return;
		Utils.createCustomDialog(AudioShowActivity.this, getResources()
						.getString(R.string.prompt), content,
				null, 0, getResources().getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
					}
				}, false);
		// The connection closes when the prompt appears, not when it is dismissed.
		if (null != animationQueue){
			animationQueue.closeConnection();
		}
	}

	public void openBindPhone() {
		String url = ResourceManager.getBindPhoneUrl();
		playPosterUrl(url);
	}
	public void setPosters(ArrayList<ShowPosterInfo> posterList) {
		// The list is cleared and refilled in place, so the reference held by the banner adapter
		// stays valid.
		this.posterList.clear();
		this.posterList.addAll(posterList);
		if (liveShowView != null) {
			liveShowView.setPosterAdapterBanner(this.posterList);
		}

	}
	public void requestFollowAnchor(int destination) {
		if (gameRequestBusy) return;
		// The flag is set before the task is queued, so a second call made while the request is in
		// flight returns at once.
		gameRequestBusy = true;
		HashMap<Object, Object> httpParams = new HashMap<>();
		httpParams.put("fuid", anchorInfo.getAnchor_uid());
		httpParams.put("type", destination);
		addTask(new RequestTask2(REQUEST_FOLLOW_ANCHOR, httpParams),
				this);
	}
}

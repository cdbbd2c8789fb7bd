package com.alsania.ui.show;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.g_2;

import com.blankj.utilcode.util.ActivityUtils;
import com.core.live.event.ResourceDownloadEvent;
import com.q.live.GameConnectionManager;
import com.core.live.room.util.thread.MainThreadHandler;
import com.core.net.HttpRequest;
import com.core.net.JsonParser;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.ContributionData;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.GetShowPosterParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.domain.SharedResultParse;
import com.alsania.event.NewsClickEvent;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.YJLiveShowLeftView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.show.view.ChatViewActivityDialog;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LiveStopActivity;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ClickGuard;
import com.alsania.utils.DialogResultListener;
import com.alsania.utils.ShowRequest;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.RedPacketOpenDialog;
import com.alsania.view.RoomTreasureBoxView;
import com.alsania.view.UserProfileCard;
import com.alsania.view.webview.SJWebView;

import easyphotos.models.album.entity.Photo;
import app.gift.model.GiftItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {
	private NetworkChangeReceiver networkReceiver;
	public boolean isAudioMode;
	private String anchorName;
	public RoomInfo roomInfo;
	private boolean isPlaying;
	private ImageView backgroundImage;
	private ImageView coverImage;
	private SJWebView webView;
	private RelativeLayout rootLayout;
	private DialogHelper centerDialog;
	private DialogHelper popupDialog;
	public DialogHelper anchorDialog;
	public YJLiveShowView liveShowView;
	private YJLiveShowLeftView leftLiveView;
	private int currentTabIndex;
	public UserProfileCard dataPanel;
	public int layoutMode;
	public int orientation;
	public int creditLevel;
	private GameConnectionManager gameConnectionManager;
	private g_2 fragmentManager;
	private View overlayView;
	public InputFragment inputFragment;
	public String currentTag;
	public boolean isPaused;
	public int screenHeight;
	private int roomId;
	private boolean gameRequestBusy;
	public LoginResultInfo loginInfo;
	private int animationFrame;
	private DialogHelper timer;
	private ActivityHandler activityHandler;
	public BaseInfoInRoom roomInfo2;
	private FrameLayout stopContentLayout;
	public AnchorBean anchorInfo;
	private TextView titleView;
	public HashMap<String, ArrayList<GiftItem>> animationMap;
	private ChatMenuViewDialog chatMenuDialog;
	private PropertyValuesHolder alphaHolder;
	private TextView subtitleView;
	private PropertyValuesHolder scaleHolder;
	private ArrayList<GetRedPacketEnterBean> redPacketQueue;
	private ArrayList<GetRedPacketEnterBean> redPacketList;
	private RoomTreasureBoxView dialogView;
	private ArrayList<GetRedPacketEnterBean> pendingRedPackets;
	private FullScreenRelativeLayout fullScreenLayout;
	private int seatIndex;
	public boolean gameRunning = false;
	public boolean autoPlay = true;
	public RoomGameType gameType = RoomGameType.NONE;
	// 显示倒计时
	private int[] countdownIcons = {R.drawable.start_count_3, R.drawable.start_count_2, R.drawable.start_count_1};
	private int clickCount;
	private List<RedPacketOpenDialog> animViews;
	public int switchState;
	public List<BoxItemBean> boxItems;
	private String cachedText;
	private boolean shouldExit;
	private String liveParam;
	private BroadcastReceiver connectivityReceiver;
	public int liveMode;
	private SeekBar.OnSeekBarChangeListener mSeekBarListener;
	private boolean isCurrentRoomMask;
	private View.OnClickListener clickListener;

	private class XmppPacketListener implements PacketListener {

		/**
		 * Packets arrive off the UI thread, so handling is posted to the UI thread.
		 */
		@Override
		public void processPacket(Packet packet) {
			runOnUiThread(new PacketRunnable(packet));
		}
	}

	/**
	 * The handler holds the activity weakly, so queued delayed messages do not keep a finished
	 * activity alive. Messages that arrive after it is collected are dropped.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<AudioShowActivity> activityWeakReference;

		ActivityHandler(AudioShowActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioShowActivity activity = activityWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case 1001:
					activity.showCountdownStep();
					break;
				case 1007:
					activity.handleDelayedMessage();
					break;
			}
		}
	}

	public void startInteractLive() {
		// 先检测相机是否可用
		try {
			Camera.open().release();
		} catch (Exception e) {
			Toast.makeText(this,
					"\u60a8\u7684\u76f8\u673a\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u76f8\u673a\u662f\u5426\u88ab\u7981\u7528",
					Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", 20);
		params.put("fuid", AppPreferences.loadLoginInfo(this).getUserId());
		String url = HttpRequest.buildUrl("serv_interact_shall.php", 0);
		JsonParser parser = new JsonParser(1);
		new HttpRequest(url, params, parser, this).execute(new RequestCallback() {
			@Override
			public void onRequestFinish(HttpRequest request, Object result) {
				JSONObject object = (JSONObject) result;
				if (object != null) {
					// Status 0 carries a "data" object with roomid and param_quality. -4108 opens
					// the real-name page. Any other code shows the server message.
					if (object.optInt("statuscode") == 0) {
						AudioShowActivity.this.exitWithError(object.optJSONObject("data").optInt("roomid"),
								object.optJSONObject("data").optString("param_quality"));
					} else if (object.optInt("statuscode") == -4108) {
						// 需要实名认证
						Intent intent = new Intent(AudioShowActivity.this, HtmlDisplayActivity.class);
						intent.putExtra("title",
								AudioShowActivity.this.getResources().getString(R.string.identification_usercard));
						intent.putExtra("url", AppPreferences.getWebAddress(AudioShowActivity.this) + "/realName");
						AudioShowActivity.this.startActivity(intent);
					} else {
						Utils.showToastMessage(AudioShowActivity.this, object.optString("message"));
					}
				}
			}
		});
	}

	public void pauseLiveView() {
		if (liveShowView != null) {
			liveShowView.showMsgView();
		}
	}

	public void reportSwitchToHorizontal() {
		int userId = AppPreferences.loadLoginInfo(this).getUserId();
		// The dateline is sent in whole seconds.
		long dateline = System.currentTimeMillis() / 1000L;
		RequestParams params = new RequestParams();
		String url = HttpRequest.buildUrl("v2/rooms/switchToHorizontal", 1);
		params.put("uid", userId);
		params.put("roomId", roomId);
		params.put("mode", liveMode);
		params.putString("dateline", "" + dateline);
		SharedResultParse parse = new SharedResultParse();
		new HttpRequest(url, params, parse, this).execute(null);
	}

	public void requestRoomInfo() {
		HashMap<Object, Object> params = new HashMap<>();
		params.put("roomid", roomId);
		addTask(new RequestTask2(200036, params), this);
	}

	// 显示开播倒计时的下一帧
	public void showCountdownStep() {
		// Each countdown frame shows one of the three icons and schedules the next frame 1 second
		// later. The fourth call hides the image. clickCount is not reset here, so later calls
		// only hide.
		if (clickCount < 3) {
			backgroundImage.setVisibility(View.VISIBLE);
			backgroundImage.setBackgroundResource(countdownIcons[clickCount]);
			ObjectAnimator alpha = ObjectAnimator
					.ofPropertyValuesHolder(backgroundImage, alphaHolder, scaleHolder).setDuration(400L);
			alpha.start();
			clickCount++;
			// Message 1001 routes back to this method through ActivityHandler.
			activityHandler.sendEmptyMessageDelayed(1001, 1000L);
		} else {
			backgroundImage.setVisibility(View.GONE);
		}
	}

	public void showStopLiveDialog() {
		Utils.showCustomDialog(this, null, "\u786e\u8ba4\u8981\u505c\u64ad\u5417\uff1f", getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive), new DialogResultListener() {
					@Override
					public void onResult(boolean confirmed) {
						if (confirmed) {
							AudioShowActivity.this.stopLive();
							Intent intent = new Intent(AudioShowActivity.this, LiveStopActivity.class);
							intent.putExtra("isMaster", true);
							AudioShowActivity.this.startActivity(intent);
							AudioShowActivity.this.finish();
						}
					}
				}, true);
	}

	public void loadResourceMap() {
		final DefaultResourceProvider provider = ResourceManager.getProvider();

		// If the resource map was never loaded, it is refreshed on a worker thread. The version
		// check then runs back on the main thread.
		if (provider.getResourceMap().getDataLists() == null) {
			// 没有获取过资源包内容，从网络获取
			new Thread(new Runnable() {
				@Override
				public void run() {
					provider.refreshAndgetVersion();
					final long version = provider.getResourceMap().getVersion();
					MainThreadHandler.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							checkRsVersion(version);
						}
					});
				}
			}).start();
		} else {
			// 获取过资源包内容，检测资源包是否更新
			long version = provider.getResourceMap().getVersion();
			checkRsVersion(version);
		}
	}

	public void onSongSearched(String songName, String lrc, SearchSongView view) {
		showLiveView();
	}

	public void requestShowPoster() {
		RequestParams params = new RequestParams();
		String url = HttpRequest.buildUrl(ApiEndpoints.SHOW_POSTER, 1);
		// withBanner is appended with "?" or "&" depending on whether the URL already has a query.
		// roomid always follows with "&". For example, "a/b" becomes
		// "a/b?withBanner=true&roomid=5".
		String posterUrl = (url.contains("?") ? url + "&withBanner=true" : url + "?withBanner=true") + "&roomid=" + roomId;
		GetShowPosterParser parser = new GetShowPosterParser();
		new HttpRequest(posterUrl, params, parser, this).execute(new RequestCallback() {
			@Override
			public void onRequestFinish(HttpRequest request, Object result) {
				HashMap map = (HashMap) result;
				AudioShowActivity.this.onPosterLoaded(map);
			}
		});
	}

	/**
	 * 选择指定code的gift
	 */
	public boolean selectGiftByCode(int code) {
		boolean selected = false;
		// Only the first box item with a matching gameCode is clicked. The return value tells
		// whether any match was found.
		for (int i = 0; i < boxItems.size(); i++) {
			if (boxItems.get(i).gameCode == code) {
				onBoxItemClick(boxItems.get(i));
				selected = true;
				break;
			}
		}
		return selected;
	}

	public void showTreasureBoxDialog() {
		// The dialog helper is created once and reused. A call while it is showing does nothing.
		if (timer == null) {
			timer = new DialogHelper();
		}
		if (!timer.isShowing()) {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder builder = TrackEventBuilder.create();
			builder.withCategory("TreasureBox");
			builder.withPage("RoomHome");
			builder.withAction("TreasureBox");
			builder.withEvent(EventType.View);
			tracker.track(builder.build());
			dialogView = new RoomTreasureBoxView(AudioShowActivity.this);
			View mView = dialogView.createFunctionView();
			timer.showDialogWithStyle(this, mView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
			// Closing the treasure box hides the live show panel and resumes the live view.
			timer.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideLiveShowPanel();
					resumeLiveView();
				}
			});
		}
	}

	public void triggerAnimationPlayback(int animRoomId, int uid, String grpUrl, int frameRate, String zipName,
			HashMap<String, Object> params) {
		// Animations for other rooms are ignored.
		if (animRoomId != roomId) {
			return;
		}
		String template;
		if (params == null) {
			template = null;
		} else {
			template = (String) params.get("playTemplate");
		}
		boolean audioMode = isAudioMode;
		// 语音模式下只播放自己、系统或当前主播模板的动画
		if ((!audioMode || audioMode && (uid == loginInfo.getUserId()
				|| uid == -9999 && ("system".equals(template)
						|| !TextUtils.isEmpty(anchorName) && anchorName.equals(template))))
				&& !isPaused && !hasItemOwned(template)
				&& !TextUtils.isEmpty(grpUrl) && grpUrl.startsWith("http") && !isPlaying
				&& !TextUtils.isEmpty(grpUrl) && grpUrl.startsWith("http") && !isPlaying) {
			// The caller's params map is reused and gains "auid". A new map is created only when
			// none was given.
			HashMap<String, Object> customparams = params == null ? new HashMap<>() : params;
			customparams.put("auid", uid);
			new ShowRequest(grpUrl, new ShowRequest.ResultCallback() {

				@Override
				public void onResult(JSONObject object, int times) {
					// A result whose roomid no longer matches the current room is dropped.
					// Otherwise the template is dispatched "times" times.
					if (object != null && object.optInt("roomid") == AudioShowActivity.this.roomId) {
						for (int j = 0; j < times; j++) {
							dispatchPlayTemplate(object);
						}
					}
				}
			}, frameRate, zipName, animRoomId, customparams).execute();
		}
	}

	public void resumeLiveView() {
		if (liveShowView != null) {
			liveShowView.resumeView();
		}
	}

	public void showGiftPanel() {
		// Gift panels stay closed until animationMap has been filled.
		if (animationMap == null) {
			Utils.showAppToastRes(R.string.gift_data_not_ready);
			return;
		}
		inputFragment.showGiftPanel(0);
	}

	public void scrollRedPacketQueue() {
		// The most recent red packet dialog decides whether the queue can advance. With no dialogs
		// the state counts as 0, which is idle.
		int state = (animViews != null && animViews.size() > 0) ? animViews.get(animViews.size() - 1).getState() : 0;
		if (state != 0) {
			// 红包弹窗未处于空闲状态时，先放入等待列表
			int j = redPacketQueue.size() - 1;
			GetRedPacketEnterBean jRedPacketData = redPacketQueue.get(j);
			pendingRedPackets.add(jRedPacketData);
			redPacketQueue.remove(jRedPacketData);
		} else {
			if (redPacketList != null && redPacketList.size() > 0) {
				// The newest queued entry is taken from the end of redPacketQueue.
				int j = redPacketQueue.size() - 1;
				GetRedPacketEnterBean jRedPacketData = redPacketQueue.get(j);
				// redPacketList holds at most 5 entries. When it is full, the oldest entry goes
				// back to redPacketQueue before the new one is appended.
				if (redPacketList.size() == 5) {
					redPacketQueue.add(redPacketList.get(0));
					redPacketList.remove(0);
				}
				redPacketList.add(jRedPacketData);
				redPacketQueue.remove(jRedPacketData);
			} else {
				moveRedPacketsToQueue();
			}
			refreshRedPacketViews();
		}
	}

	/**
	 * 关闭聊天菜单
	 */
	public void dismissChatMenu() {
		if (chatMenuDialog != null && chatMenuDialog.isMenuShowing()) {
			chatMenuDialog.dismissMenu();
		}
	}

	public void showGiftPanelTab(int type) {
		if (animationMap == null) {
			Utils.showAppToastRes(R.string.gift_data_not_ready);
			return;
		}
		inputFragment.showGiftPanel(type);
	}

	// 发送解析回调，用以通知cocos应用程序状态
	protected void onGameRequestFinish(JSONObject result) {
		Utils.dismissProgressDialog();
		// The busy flag and the progress dialog are cleared before the null check, so a failed
		// request still unblocks later game requests.
		gameRequestBusy = false;
		if (result == null) {
			return;
		}
		String message = result.optString("message");
		// Codes -4050 and -300 open the top-up dialog. Other non-zero codes only show a toast. In
		// every case the result is still logged and forwarded to cocos.
		if (result.optInt("statuscode") == -4050 || result.optInt("statuscode") == -300) {
			Utils.showGetMoneyDialog(this, message);
		} else if (result.optInt("statuscode") != 0) {
			Utils.showToastMessage(this, message);
		}
		AppLog.writeNamedLogFile(null, result.toString(), "AgameLog");
		// The callback into cocos has to run on the GL thread, not the UI thread.
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				toSendRequestCallback(result.toString());
			}
		});

	}

	public void updateChatDialog(int mcode) {
		if (ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
			((ChatViewActivityDialog) ActivityUtils.getTopActivity()).updateState(mcode);
		}
	}

	public void refreshLiveShowView() {
		liveShowView.onResumeHook();
	}

	@Override
	protected void cocosAction() {
		nativeSetGiftGameAppType();
	}

	@Override
	protected void cocosDisplayButton() {
		// When the game button appears, touch handling is turned off and gameRunning is set.
		setShouldHandleTouch(false);
		liveShowView.showPlaneButton();
		gameRunning = true;
	}

	public void notifyCocosState(final int code, final int state) {
		// XMPP state also reaches cocos on the GL thread.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				appToCocoXMPPState(code, state);
			}
		});
	}

	public void applySpineMap() {
		if (roomInfo == null) {
			return;
		}
		RoomInfo.RoomThemeBean themeBean = roomInfo.getRoomTheme();
		if (themeBean == null) {
			return;
		}
		String spineMap = themeBean.getSpineMap();
		if (!TextUtils.isEmpty(spineMap)) {
			try {
				JSONObject object = new JSONObject(spineMap);
				int roomId = object.optInt("roomid");
				// The spine map is dispatched only when its roomid equals the current room.
				if (roomId == getRoomId()) {
					dispatchMessage(roomId, object, spineMap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendPhotosToChat(ArrayList<Photo> photos) {
		if (ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
			((ChatViewActivityDialog) ActivityUtils.getTopActivity()).sendPhotos(photos);
		}
	}

	public void clearChatDialogHistory() {
		if (ActivityUtils.getTopActivity() instanceof ChatViewActivityDialog) {
			((ChatViewActivityDialog) ActivityUtils.getTopActivity()).clearHistory();
		}
	}

	public void enterFullScreen(int staticEntryHeight, int type) {
		// The layout fits system windows before the layers are reset and the input mode switches.
		fullScreenLayout.setFitsSystemWindows(true);
		updateFlyingScreen(staticEntryHeight);
		// 重置
		onCleanupLayers();
		inputFragment.switchInputMode(type);
	}

	@Override
	public void finish() {
		AppLog.logDebug(getClass().getName(), "finish");
		// shouldExit is set and the room is left before super.finish. The resource download starts
		// here only when it was not preloaded on entering the room.
		shouldExit = true;
		leaveRoom();
		if (!ResourceManager.getPreLoadEnterRoom()) {
			EventBus.getDefault().post(new ResourceDownloadEvent(ResourceDownloadEvent.Type.START_DOWNLOAD));
		}
		if (liveShowView != null) {
			liveShowView.onFinish();
		}
		super.finish();
	}

	public void moveRedPacketsToQueue() {
		// A null or empty queue leaves redPacketList untouched.
		if (redPacketQueue != null && redPacketQueue.size() > 0) {
			// When more than 5 packets are queued, the first 5 move to redPacketList in order. For
			// example, 7 queued leaves 5 in the list and 2 in the queue.
			if (redPacketQueue.size() > 5) {
				for (int m = 0; m < 5; m++) {
					redPacketList.add(redPacketQueue.get(0));
					redPacketQueue.remove(0);
				}
			} else {
				// With 5 or fewer queued, the whole queue list becomes redPacketList and a fresh
				// empty queue replaces it. This replaces the list rather than appending to it.
				redPacketList = this.redPacketQueue;
				redPacketQueue = new ArrayList<>();
			}
		}
	}

	public void closeLiveShowPanel() {
		liveShowView.setPanelShown(false);
	}

	public void refreshWebView() {
		if (webView != null && webView.isShown()) {
			webView.loadUrl("javascript:refresh()");
		}
	}

	public void onLiveShowRefresh() {
		if (liveShowView != null) {
			liveShowView.showPkNum();
			liveShowView.setPkQipaoVisible(true);
		}
	}

	public void toggleSwitchState() {
		// switchState flips between 0 and 1 and is saved per user.
		switchState = 1 - switchState;
		liveShowView.refreshSwitchState();
		AppPreferences.saveSwitchState(this, loginInfo.getUserId(), switchState);
	}

	public void hideLeftView() {
		stopContentLayout.setVisibility(View.GONE);
	}

	public void hideLiveShowPanel() {
		if (liveShowView != null) {
			liveShowView.hidePanel();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleClickEvent(NewsClickEvent mHandleClickEvent) {
		// Events are dropped when ClickGuard refuses this class, which limits repeated clicks.
		if (mHandleClickEvent == null || !ClickGuard
				.isAllowed(getClass().getCanonicalName())) {
			return;
		}
		switch (mHandleClickEvent.getType()) {
			case PULL_UP_POSTER:
				playPosterUrl(mHandleClickEvent.getUrl());
				break;
			case PULL_UP_GIFT: {
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.openGiftPanel("超链接送礼");
				}
				break;
			}
			case PULL_UP_GIFT_NORMAL: {
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.dismissContributionList();
					liveShowView.openGiftPanel("直播间送礼");
				}
				break;
			}
			case REFRESH_CONTRIBUTION:
				if (liveShowView != null) {
					// REFRESH_CONTRIBUTION events carry a ContributionData object.
					ContributionData data = (ContributionData) mHandleClickEvent.getObj();
					liveShowView.updateContribution(data.getTotalContribute(), data.getTotalGift(), data.getShowTime());
				}
				break;
			case REFRESH_CONTRIBUTION_DATA: {
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.refreshContribution();
				}
				break;
			}
			case PULL_UP_GIFT_BY_TAB_ID: {
				String tab_type = mHandleClickEvent.getUrl();
				int gift_tab = 0;
				// A tab id that fails to parse falls back to tab 0.
				try {
					gift_tab = Integer.valueOf(tab_type);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				YJLiveShowView yjLiveShowView = liveShowView;
				if (yjLiveShowView != null) {
					yjLiveShowView.openGiftPanelWithType("超链接送礼", gift_tab);
				}
				break;
			}
			default:
				break;
		}
	}
}

package com.alsania.ui.show;
import android.animation.PropertyValuesHolder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.g_2;

import com.q.event.CallbackArgs;
import com.core.room.event.SvgaPlayEvent;
import com.core.room.event.VapPlayEvent;
import com.q.xmpp.OpenfireConnector;
import com.q.live.GameConnectionManager;
import com.q.live.RoomPagerController;
import com.core.room.manager.RoomPluginManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.RoomPlayerView;
import com.alsania.show.fragment.YJLiveShowView;
import com.alsania.show.view.ChatMenuViewDialog;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.AppLog;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.SchemeRouter;
import com.alsania.view.DragChooseView;
import com.alsania.view.FullScreenRelativeLayout;
import com.alsania.view.UserProfileCard;
import com.alsania.view.DialogHelper;
import com.o.log.ErrorLogger;

import app.gift.model.GiftItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {
	private static final String TAG = "AudioShowActivity";
	private static final int TASK_SHOW_ENTER = 20001;
	private static final int TASK_FOLLOWERS_ACT = 20004;
	private static final int TASK_GET_INTERACTIVE_INFO = 10052;
	private static final int TASK_GET_SEAT_LIST = 10133;
	private static final int TASK_GET_VIEWERLIST = 200036;
	private static final int TYPE_SILENT = 0;
	private static final int TYPE_SKIP = 1;
	private IntervalHandler intervalHandler;
	public RoomInfo roomInfo;
	private RelativeLayout rootLayout;
	private boolean isStopped;
	private LinearLayout mediaLayout;
	ViewerListInfo viewerList;
	private Timer timer;
	public String levelUrl;
	private RelativeLayout giftBoxLayout;
	private ProgressDialog progressDialog;
	private RoomPlayerView playerView;
	private DialogHelper popupDialog;
	private RoomPagerController liveController;
	public YJLiveShowView liveShowView;
	private int visitorUid;
	public UserProfileCard dataPanel;
	private String leftAvatar;
	public int roomMode;
	public int roomType;
	public int userGrade;
	private GameConnectionManager bannerLoader;
	private g_2 fragmentManager;
	public int vipLevel;
	public InputFragment inputFragment;
	public boolean isGlobalPaused;
	private String enterTag;
	public int seatIndex;
	private int roomId;
	private DialogHelper confirmDialog;
	private boolean isRequesting;
	public LoginResultInfo loginInfo;
	private SeekBar volumeSeekBar;
	private int textSizeIndex;
	private DialogHelper tipDialog;
	private ActivityHandler activityHandler;
	public BaseInfoInRoom roomInfo2;
	public AnchorBean anchorInfo;
	private TextView titleView;
	public HashMap<String, ArrayList<GiftItem>> animationMap;
	private File cacheFile;
	private ChatMenuViewDialog chatMenuDialog;
	private RoomPluginManager pluginManager;
	private PropertyValuesHolder scaleHolder;
	private TextView subtitleView;
	private PropertyValuesHolder alphaHolder;
	private ImageView avatarView;
	public boolean isAudioOnly;
	public String streamUrl;
	private boolean hasVideoShown;
	private int replayId;
	private String bgmName;
	private FullScreenRelativeLayout fullScreenLayout;
	public boolean isPaused = false;
	public boolean autoPlay = true;
	public int eventCount = 0;
	public int hasSubscribed = 0;
	private OpenfireConnector openfireConnector = null;
	private ArrayList<Integer> seatIdList;
	private boolean isGiftPanelShown;
	private String anchorNickname;
	private int anchorGender;
	public Handler uiHandler;
	private String sourceTag;
	private boolean shouldExit;
	public boolean isChatVisible;
	private boolean hasPendingExit;
	public boolean isGameRunning;
	public int orientation;
	private boolean isFullScreen;
	private View.OnClickListener clickListener;

	private class RoomPacketListener implements PacketListener {
		@Override
		public void processPacket(Packet packet) {
			AudioShowActivity activity = AudioShowActivity.this;
			// Packets arrive on the connection thread, so handling is posted to the UI thread.
			activity.runOnUiThread(activity.new PacketRunnable(packet));
		}
	}

	private class IntervalHandler extends Handler {
		public IntervalHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			AudioShowActivity activity = AudioShowActivity.this;
			// The enclosing instance is never null, so shouldExit is the only condition that
			// actually stops handling here.
			if (activity == null || activity.shouldExit) {
				AppLog.logInfo(TAG, "IntervalHandler->mShouldExitActivity=true");
				return;
			}
			if (intervalHandler == null) return;

			switch (message.what) {

			}
		}
	}

	static class ActivityHandler extends Handler {
		WeakReference<AudioShowActivity> mActivity;

		ActivityHandler(AudioShowActivity activity) {
			mActivity = new WeakReference<AudioShowActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference is not checked, so a message delivered after the activity is
			// collected would dereference null.
			final AudioShowActivity a = mActivity.get();
			switch (msg.what) {
				case 1001:
					a.showCountdownStep();
					break;

				case 1007:
					a.onSeatRefresh();
					break;
			}
		}
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The error dialog appears when the network is lost or the app is not in the
			// foreground, but only once room info has loaded; isDoubleClick throttles repeated
			// broadcasts so dialogs do not pile up.
			if ((!Utils.isNetworkConnected(context) || !Utils.isAppInForeground(context))
					&& roomInfo2 != null) {
				if (!Utils.isDoubleClick()) {
					showErrorDialogNoAction(R.string.dialog_text_net_wrong);
				}
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEventBusMsg(CallbackArgs callbackArgs){
		// args[0] must be the box key string and args[1] an Integer progress; an unknown key is
		// ignored.
		BoxItemBean boxItemBean =getBoxItem((String) callbackArgs.args[0]);
		if(boxItemBean!=null){
			boxItemBean.progress=(Integer)callbackArgs.args[1];
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		AppLog.logInfo(getClass().getName(), "onResume start");
		if(loginInfo!=null){
			// The login task definition picks the app-wide silent mode on every resume; values
			// other than 0 and 1 leave it unchanged.
			if (loginInfo.getTaskDef() == TYPE_SILENT) {
				ShowSelfApp.setSilentMode(false);
			} else if (loginInfo.getTaskDef() == TYPE_SKIP) {
				ShowSelfApp.setSilentMode(true);
			}
		}
		restartHeartbeat();
		if (bannerLoader != null) {
			bannerLoader.resetHeartbeat();
		}
		if (liveController != null) {
			liveController.resumePlayer();
		}
		super.onResume();
		AppLog.logInfo(getClass().getName(), "onResume end");
		showNewsNotice();
	}

	@Override
	protected void onStart() {
		AppLog.logInfo(getClass().getName(), "onStart start");
		super.onStart();
		// The heartbeat restarts on both start and resume, and onStop cancels it, so it runs only
		// while the activity is visible.
		restartHeartbeat();
		isStopped = false;
		AppLog.logInfo(getClass().getName(), "onStart end");
	}

	@Override
	protected void onStop() {
		AppLog.logInfo(getClass().getName(), "onStop start");
		isStopped = true;
		cancelHeartbeat();
		super.onStop();
		AppLog.logInfo(getClass().getName(), "onStop end");
	}

	@Override
	public void onToAppPlayPlatFormAnimation(JSONObject jsonObject) {

			// Platform animations are dropped while the gift panel is shown; svga takes priority
			// over vap when both keys are present.
			if (isGiftPanelShown) {
				return;
			}
			if(!TextUtils.isEmpty(jsonObject.optString("svga"))){
				EventBus.getDefault().post(new SvgaPlayEvent(0,jsonObject));
			}else if(!TextUtils.isEmpty(jsonObject.optString("vap"))){
				EventBus.getDefault().post(new VapPlayEvent(0,jsonObject));
			}


	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// In orientation mode 2 a seat refresh runs 200 ms after every focus change, whether focus
		// was gained or lost.
		if (orientation == 2) {
			activityHandler.sendEmptyMessageDelayed(1007, 200);

		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void enterMaximizedMode() {
		isPaused = false;
		setShouldHandleTouch(true);
		isChatVisible = true;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				showPlaneGmMaximize();
			}
		});
	}

	public void  showMediaLayout(){
		// The media layout is shown only for a nonzero replay id, matching how the enter response
		// hides it when the id is 0.
		if(!mediaLayout.isShown()&&replayId!=0)
			mediaLayout.setVisibility(View.VISIBLE);
	}
	public void dismissProgress(Context context) {
		try {
			if (progressDialog != null && progressDialog.isShowing() ) {
				progressDialog.dismiss();
			}
			// The dialog reference is cleared even if it was not showing, so the next progress
			// call creates a new one.
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void showTextSizeDialog() {
		if (loginInfo == null) return;
		if (confirmDialog == null) {
			confirmDialog = new DialogHelper();
		}
		// Reusing one helper and returning while it is showing keeps repeated taps from stacking
		// size dialogs.
		if(confirmDialog.isShowing()) return;
		textSizeIndex = AppPreferences.getPublicMsgSize(loginInfo.getUserId());
		View view = View.inflate(this, R.layout.layout_public_msg_size_item, null);

		final TextView sizeText=view.findViewById(R.id.tv_show_how_text);
		TextView t=view.findViewById(R.id.tv_public_msg_correct);
		// Index 0 maps to 14sp, 1 to 16sp, and any other stored value to 18sp; the slider callback
		// applies the same mapping.
		if(textSizeIndex==0){
			sizeText.setTextSize(14);
		}else if(textSizeIndex==1){
			sizeText.setTextSize(16);
		}else {
			sizeText.setTextSize(18);
		}
		DragChooseView dragChooseView = (DragChooseView)view.findViewById(R.id.dragChooseView);
		dragChooseView.setTextData("标准", "大", "超大");
		dragChooseView.setdefaultSelectedItem(textSizeIndex);
		dragChooseView.setOnItemSelectedListener(new DragChooseView.DragChooseListener() {
			@Override
			public void onItemSelected(int position, String message) {
				textSizeIndex=position;
				if(textSizeIndex==0){
					sizeText.setTextSize(14);
				}else if(textSizeIndex==1){
					sizeText.setTextSize(16);
				}else {
					sizeText.setTextSize(18);
				}
			}
		});
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker tracker = Tracker.getInstance();
				TrackEventBuilder builder = TrackEventBuilder.create();
				builder.withCategory("TreasureBox");
				builder.withPage("TreasureBoxPage");
				builder.withAction("FontChange");
				builder.withEventType(EventType.Click);
				builder.addParam("uid", loginInfo.getUserId());
				builder.addParam("roomid", getRoomId());
				// The tracked status is one-based, so choosing the largest size (index 2) reports
				// 3.
				builder.addParam("status", textSizeIndex + 1);
				tracker.track(builder.build());

				Utils.showAppToastMessage("设置成功");
				// The chosen size is saved only on confirm; dismissing the dialog discards the
				// slider position.
				AppPreferences.savePublicMsgSize(loginInfo.getUserId(), textSizeIndex);
				hideFloatDialog();
			}
		});
		confirmDialog.showDialogWithStyle(this, view, 1, Gravity.BOTTOM,
				ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.dp2px(295), 0, R.style.dialog_transparent);
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				hideLiveShowPanel();
			}
		});
	}


	@Override
	public void refresh(Object... args) {
		isRequesting = false;
		dismissProgress(null);
		int taskId = (Integer) args[0];
		// isRequesting is cleared and the progress dialog dismissed before this exit check, so a
		// late response after the activity starts exiting still leaves no spinner behind.
		if (shouldExit) {
			AppLog.logDebug(TAG, "refresh->mShouldExitActivity=true taskid is " + taskId);
			return;
		}
		Intent intent = null;
		// Every task reads status from this map, so a null map ends handling with no toast or
		// dialog for any task id.
		HashMap<String, Object> data = (HashMap<String, Object>) args[1];
		if (data == null)
			return;
		int status = (Integer) data
				.get(ApiEndpoints.statusCodeKey);
		String message = (String) data
				.get(ApiEndpoints.messageKey);
		switch (taskId) {
			case 1014:
				if (ApiEndpoints.defaultIntValue == status) {
					if(cacheFile!=null)
					setPosterFile(cacheFile);
				} else {
					Utils.showToastMessage(AudioShowActivity.this, message);
				}
				break;
			case TASK_SHOW_ENTER:
				if (ApiEndpoints.defaultIntValue == status) {
					// A login type of -1 on a successful enter response is treated as an expired
					// session: a session-expired broadcast is sent to this package asking for a
					// fresh login, and the activity finishes.
					if (LoginSettings.getInstance().getLoginType() == -1) {
						ErrorLogger.logEvent(status, "get login type failed",
								String.format("serv_enterroom_shall.php", "" + roomId),
								"ROOM_PAGE");
						Intent loginIntent = new Intent();
						loginIntent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
						loginIntent.setPackage(Utils.getPackageName2());
						loginIntent.putExtra("message", "请重新登录");
						loginIntent.putExtra("skip_to_page", 1);
						sendBroadcast(loginIntent);
						finish();
					} else {
						hasPendingExit = false;
						int wand = (Integer) data.get("wand");
						vipLevel = (Integer) data.get("vip");
						userGrade =(Integer) data.get("grade");
						ArrayList<BoxItemBean> list = (ArrayList<BoxItemBean>) data.get("shall_chests");


						roomInfo2 = (BaseInfoInRoom) data.get("roominfo");
						if (roomInfo2 != null) {
							// A kick flag of 1 stops room entry before the interval thread, chat
							// connection or show view are set up, leaving only the prompt dialog.
							if (roomInfo2.getKick() == 1) {
								showPromptDialog2(roomInfo2.getMsg());
								return;
							}

							startIntervalThread();

							hasSubscribed = (Integer) data.get("has_subscribed");
							anchorInfo = roomInfo2.getAnchors() == null ? null
									: (AnchorBean) roomInfo2.getAnchors().get(0);
							// Dereferenced without a null check, so an enter response whose room
							// info has no anchors fails here even though the line above allows
							// anchorInfo to be null.
							anchorInfo.setAnchor_gander(anchorGender);
							if (!TextUtils.isEmpty(anchorNickname))
								anchorInfo.setAnchor_nickname(anchorNickname);
							titleView.setText("房间号：" + roomId);
							// 1 for audio-only rooms, 2 otherwise
							int streamType = 2;
							if (isAudioOnly){
								streamType = 1;
								mediaLayout.setVisibility(View.GONE);
								}
							else {
								if(replayId==0){
									mediaLayout.setVisibility(View.GONE);
								}else{
									AppLog.logDebug("getMedia_url", "getMedia_url=" + anchorInfo.getMedia_url());
									mediaLayout.setVisibility(View.VISIBLE);
									playerView.setPlayUrl(anchorInfo.getMedia_url());
								}
								liveController.applyScrollLock();
							}
							// The chat resource is the app prefix, room id and stream type joined
							// by underscores, for example prefix_1234_1 for audio-only room 1234;
							// visitor logins append their server-issued resource id as a fourth
							// part.
							String speroomid = OpenfireConnector.APP_RESOURCE_PREFIX + "_" + roomId + "_"
									+ streamType;
							if(LoginSettings.isVisitorLogin()) {
								visitorUid = (int) data.get("visitor_uid");
								String resource_id = (String) data.get("resource_id");
								String visitor_pass = (String) data.get("visitor_pass");
								LoginSettings.getInstance().setCommonOrVisitorAccount(4, visitorUid + "", visitor_pass);
								speroomid = speroomid + "_" + resource_id;
							}
							if (openfireConnector != null)
								openfireConnector.setResource(speroomid);
							initShowView();
							if(anchorInfo!=null){
								setLiveShowMuted(anchorInfo.getAnchor_gander()==1?true:false);
							}
							inputFragment.initView2();
							levelUrl = roomInfo2.getLevelUrl();
							if (intervalHandler != null) {
								// The token request waits 500 ms on the interval handler's looper
								// and is skipped entirely when that handler has not been created.
								intervalHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// The enclosing instance is never null inside its own
										// inner class, so only shouldExit can stop this delayed
										// task; it guards against the activity finishing during
										// the 500 ms wait.
										if (AudioShowActivity.this == null || shouldExit) {
											AppLog.logInfo(TAG, "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
											return;
										}
										try {
											requestOpenfireToken(loginInfo.getUserId());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 500l);
							}
							if(bannerLoader!=null)bannerLoader.enableAndStart();

							if (anchorInfo !=null && !TextUtils.isEmpty(enterTag)) {
								try {
									intent = SchemeRouter.buildIntentFromScheme(enterTag, this);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (intent != null) {
									String halfwebview=intent
											.getStringExtra("halfwebview");
									if(!TextUtils.isEmpty(halfwebview)){
										playPosterUrl(halfwebview);
									}

								}
							}
							requestRvgMoney();
						} else {
							// 获取房间信息失败
							showErrorDialog(R.string.dialog_text_get_baseinfo_failed);
						}


					}
				} else if (-4004 == status) {
					ShowSelfApp.setLoginMode(true);
					showLeaveDialog(message);
				} else if (ApiEndpoints.errorCodeMinus100 == status || ApiEndpoints.errorCodeMinus10001 == status) {
					finish();
				} else {
					// Only -4007 is written to the error log; every other unmatched status just
					// shows the generic cannot-connect dialog.
					if (-4007 == status) {
						ErrorLogger.logEvent(status, message,
								String.format("serv_enterroom_shall.php", "" + roomId),
								"ROOM_PAGE");
					}
					showErrorDialog(R.string.dialog_text_can_not_connect_serv);
				}
				break;
			case TASK_FOLLOWERS_ACT:
				int action = (Integer) data.get("action");
				switch (action) {
					case 5:
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
					case 6:
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

						break;
					case 7:
						// 取消管理员
						if (status == 0) {
							subtitleView.setText("取消管理员");
							avatarView.setImageDrawable(getResources()
									.getDrawable(R.drawable.promote_manager));
							viewerList.role = 1;
						}
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
					case 8:
						// 确定升为管理员
						if (status == 0) {
							subtitleView.setText("升为管理员");
							avatarView.setImageDrawable(getResources()
									.getDrawable(R.drawable.cancel_promote_manager));
							viewerList.role = 0;
						}
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
					case 22: {


						// Online value 2 is the only success case that skips the enter message;
						// any failed status always sends it.
						if (status == 0) {
							int on = (int) data.get("online");
							if (on != 2) {
								sendUserEnterMessage();
							}
						} else {
							sendUserEnterMessage();
						}
					}
					break;
					case 32:
						break;
					default:
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						break;
				}
				break;
			case TASK_GET_SEAT_LIST: {
				if (status == 0) {
					String avatar=(String) data.get("big_avatar");
					// An empty big avatar returns from refresh at once rather than just leaving
					// the switch.
					if(TextUtils.isEmpty(avatar)){
						return;
					}
					loadPoster(avatar);

				}
			}
			break;
			case TASK_GET_VIEWERLIST:
				if (status == 0) {
					ArrayList list = (ArrayList) data.get("memberList");
					int count = (int) data.get("count");
					if (liveShowView != null) {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("RoomMember");
						builder.withPage("RoomHome");
						builder.withAction("UserList");
						builder.withEventType(EventType.View);
						tracker.track(builder.build());

						liveShowView.setRoomMemberInfos(list);
						liveShowView.setAudiencesNum(count);
					}
				}
				break;
			case TASK_GET_INTERACTIVE_INFO:
				// Status -770 is handled like success here, so relation updates and the toast
				// follow the same path for both codes.
				if(status==ApiEndpoints.defaultIntValue||status==-770){
					Integer type = (Integer) data.get("type");
					int fuid = (int) data.get("fuid");
					int relation = (int) data.get("relation");
					if(type==1){
						// Types 1 and 2 run the same updates; the room relation and live view
						// change only when the reported uid is the anchor, while the data panel is
						// updated for any uid.
						if(fuid==anchorInfo.getAnchor_uid()){
							if(roomInfo2!=null)roomInfo2.setRelation(relation);
							liveShowView.setRelation(relation);
						}
						if(dataPanel!=null){
							dataPanel.updateRelation(relation);
						}

					}else if(type==2){
						if(fuid==anchorInfo.getAnchor_uid()){
							if(roomInfo2!=null)roomInfo2.setRelation(relation);
							liveShowView.setRelation(relation);
						}
						if(dataPanel!=null){
							dataPanel.updateRelation(relation);
						}
					}
					Utils.showToastMessage(getApplicationContext(),message);
				} else {
					Utils.showToastMessage(getApplicationContext(),message);
				}

				break;
		}
	}


}

/*
 * Hosts the camera push view for a live room, sizes it and the remote-user view, and drives the
 * push session from stream callbacks, EventBus commands and a room status request. Stream
 * callbacks post codes to `handler`. A failure code leads to `retryPkStatus`, which calls
 * `requestPkStatus` up to ten times and then shows an error dialog. A good status response stores
 * `pushUrl`, sets `streamType`, redraws the watermarks and hands the response to `runPkPushLoop`
 * on the single-thread executor. That loop waits for `resumed`, then starts a pending push, posts
 * a START_RTC command or switches the stream. A separate thread samples face data once the stream
 * has started and runs until `onDestroy` clears `faceDetecting`.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.app.helper.DialogHelper;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.event.EventMessage;
import com.q.event.StreamCommand;
import com.event.BeautyEvent;
import com.garreza.effect.model.change.BeautyChange;
import com.stream.core.LiveConfig;
import com.live.core.gl.watermark.AspectFitMapper;
import com.live.core.gl.watermark.BitmapTextureQuad;
import com.l.c.asset.LogConfig;
import com.garreza.ui.effect.EffectConfig;
import com.media.laifeng.ui.CameraLivingView;
import com.rendalio.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.CryptoUtils;
import com.alsania.utils.CustomNoticeDialog;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金山推流
 */
public class JinshanPushFragment extends BaseFragment {
    private Context context;
    private CameraLivingView liveView;
    private TextureView remoteUserView;
    private LiveConfig streamConfig;
    private AudioShowActivity showActivity;
    private String pushUrl;
    private String layoutMode;
    private int streamType = -1; // 1: jspush, 2: alpush, 3: zmypush
    private CustomNoticeDialog dialog;
    /**
     * Last code passed to the failure callback; zero makes the error dialog use the generic string
     * resource instead of showing the code.
     */
    private int errorCode = 0;
    /**
     * Counts status retries since the last success or init message; both handler cases 1 and 2
     * reset it to zero.
     */
    private int retryCount = 0;
    /**
     * Read by the executor thread in `runPkPushLoop`, so it is volatile; set in `onResume` and
     * never cleared here.
     */
    private volatile boolean resumed = false;
    /**
     * True between `startRtc` and `stopRtc`; while set, `applyLayoutMode` returns without touching
     * the push view.
     */
    private boolean layoutLocked;
    private JinshanPushFragment.PhoneCallListener phoneListener;
    private boolean streamStarted = false;
    private boolean rtcStarted;
    /**
     * The two output regions that `startRtc` passes to the live view; rebuilt on each start by
     * `buildDefaultRects` or `buildScreenRects`.
     */
    private ArrayList<com.l.live.publish.StreamConfig> layoutRects;
    /**
     * Status tasks run one at a time on this single thread; `onDestroy` shuts it down, and
     * `handlePkStatus` stops submitting after that.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set while a status request is in flight so concurrent callers are dropped; cleared in the
     * request callback before the response is handled.
     */
    private boolean pkRequesting = false;
    /**
     * Set when START_STREAM asks for a push with no URL; the next `runPkPushLoop` then calls
     * `startPush` instead of choosing an RTC branch.
     */
    private boolean pendingPush = false;
    private boolean landscapeEnabled = false;
    /**
     * Loop condition of the face sampling thread; also stops `startFaceDetection` from being
     * called twice from the start callback.
     */
    private boolean faceDetecting = false;

    /**
     * The argument keys written here are the ones `onCreate` reads back.
     */
    public static JinshanPushFragment newInstance(String quality, String mode, boolean landscapeEnabled) {
        JinshanPushFragment target = new JinshanPushFragment();
        Bundle arguments = new Bundle();
        arguments.putString("quality", quality);
        arguments.putString("halfOrFull", mode);
        arguments.putBoolean("landscapeEnabled", landscapeEnabled);
        target.setArguments(arguments);
        return target;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers on EventBus before `super.onCreate`; the matching unregister is in
        // `onDestroy`.
        context = getActivity().getApplicationContext();
        Bundle extras = getArguments();
        layoutMode = extras.getString("halfOrFull");
        landscapeEnabled = extras.getBoolean("landscapeEnabled");
        streamConfig = new LiveConfig();
        streamConfig.setQuality(extras.getString("quality"));
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        return View.inflate(context, R.layout.camera_activity, null);
    }

    @Override
    protected void initView() {
        // The host activity must be an `AudioShowActivity` or this cast throws. `initLiveView`
        // runs first because `setupListeners` attaches its listener to `liveView`.
        showActivity = (AudioShowActivity) getTaskActivity();
        initLiveView();
        setupListeners();
    }


    public void onStreamStatus(int type) {
    }


    @Override
    public void onDataLoaded() {
    }


    /**
     * Registers a call-state listener, which `onDestroy` unregisters, and the three push
     * callbacks. Each callback returns early once the activity is no longer alive.
     */
    private void setupListeners() {
        phoneListener = new JinshanPushFragment.PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager) showActivity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        liveView.setLivingStartListener(new CameraLivingView.b_2() {
            @Override
            public void a() {
                if (!Utils.isActivityAlive(showActivity)) {
                    return;
                }
                if (handler != null) {
                    // Message 2 makes the handler set the activity's `isGlobalPaused` and reset
                    // the retry count.
                    handler.obtainMessage(2, "KSYVIDEO_INIT_DONE").sendToTarget();
                }
            }

            @Override
            public void b(int code) {
                if (!Utils.isActivityAlive(showActivity)) {
                    return;
                }
                // Stores the code for the dialog text. Message 9999 goes to `retryPkStatus`. After
                // `onDestroy` has nulled `handler`, the dialog is shown directly instead.
                errorCode = code;
                streamStarted = false;
                if (handler != null) {
                    handler.obtainMessage(9999, "").sendToTarget();
                } else {
                    showPushErrorDialog();
                }
            }

            @Override
            public void c() {
                if (!Utils.isActivityAlive(showActivity)) {
                    return;
                }

                // Marks the stream as started so a later START_STREAM(true) only repeats the
                // success message. Face detection is skipped when `handler` is already null.
                streamStarted = true;
                if (handler == null) {
                    return;
                }
                handler.obtainMessage(1, "start stream succ").sendToTarget();
                if (!faceDetecting) {
                    startFaceDetection();
                }
            }
        });
    }

    /**
     * The remote view takes the right half of the screen below the nav bar; for example, with a
     * screen 1080 wide it gets width 540 and left margin 540. Landscape rooms use the 3/4 screen
     * height, others half the content width.
     */
    private void initLiveView() {
        LogConfig.setEnabled(true);
        liveView = (CameraLivingView) findViewById(R.id.liveView);
        remoteUserView = (TextureView) findViewById(R.id.remoteUserView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) remoteUserView.getLayoutParams();
        if (landscapeEnabled) {
            lp.topMargin = Utils.getNavWidth();
            lp.width = Utils.getScreenWidth() / 2;
            lp.height = Utils.getHeight3Quarter();
            lp.leftMargin = Utils.getScreenWidth() / 2;
            remoteUserView.setLayoutParams(lp);
        } else {
            lp.topMargin = Utils.getNavWidth();
            lp.width = Utils.getScreenWidth() / 2;
            lp.height = Utils.getContentWidth() / 2;
            lp.leftMargin = Utils.getScreenWidth() / 2;
            remoteUserView.setLayoutParams(lp);
        }

        // Sizes the push view from the mode argument before the live view is set up with the
        // config and remote view.
        applyLayoutMode(layoutMode);

        liveView.t(streamConfig, remoteUserView);
        liveView.k();
        // Clips the push view to a rounded rectangle with a 10 dp corner radius; the PK layout
        // later replaces this with a zero radius.
        liveView.setOutlineProvider(new RoundOutlineProvider(DisplayUtils.dp2px(10.0F)));
        liveView.setClipToOutline(true);

        // `streamType` is still -1 here; `handlePkStatus` redraws the watermarks once the push URL
        // reveals the type.
        setWatermarks();
    }

    /**
     * Two regions stacked vertically that split the video width at its midpoint and share the same
     * horizontal band. For example, with video width 720 and height 1280: left = (int)(1280 ×
     * 0.092708334) = 118 and right = 118 + 640 = 758; the first region spans 0 to 360 and the
     * second 360 to 720.
     */
    private void buildScreenRects() {
        layoutRects = new ArrayList<>();
        com.l.live.publish.StreamConfig streamConfig = new com.l.live.publish.StreamConfig();
        streamConfig.width = this.streamConfig.getVideoWidth();
        streamConfig.height = this.streamConfig.getVideoHeight();
        streamConfig.topMargin = 0;
        streamConfig.leftMargin = (int) (this.streamConfig.getVideoHeight() * 0.092708334F);
        streamConfig.bottomMargin = this.streamConfig.getVideoWidth() / 2;
        streamConfig.rightMargin = streamConfig.leftMargin + this.streamConfig.getVideoHeight() / 2;

        com.l.live.publish.StreamConfig streamConfig2 = new com.l.live.publish.StreamConfig();
        streamConfig2.width = this.streamConfig.getVideoWidth();
        streamConfig2.height = this.streamConfig.getVideoHeight();
        streamConfig2.topMargin = this.streamConfig.getVideoWidth() / 2;
        streamConfig2.leftMargin = (int) (this.streamConfig.getVideoHeight() * 0.092708334F);
        streamConfig2.bottomMargin = this.streamConfig.getVideoWidth();
        streamConfig2.rightMargin = streamConfig2.leftMargin + this.streamConfig.getVideoHeight() / 2;
        layoutRects.add(streamConfig);
        layoutRects.add(streamConfig2);
    }

    /**
     * Fixed landscape layout: two 720×540 regions, each 540 wide, one over 0 to 360 and one over
     * 360 to 720.
     */
    private void buildDefaultRects() {
        layoutRects = new ArrayList<>();
        com.l.live.publish.StreamConfig streamConfig = new com.l.live.publish.StreamConfig();
        streamConfig.width = 720;
        streamConfig.height = 540;
        streamConfig.topMargin = 0;
        streamConfig.leftMargin = 0;
        streamConfig.bottomMargin = 360;
        streamConfig.rightMargin = 540;

        com.l.live.publish.StreamConfig streamConfig2 = new com.l.live.publish.StreamConfig();
        streamConfig2.width = 720;
        streamConfig2.height = 540;
        streamConfig2.topMargin = 360;
        streamConfig2.leftMargin = 0;
        streamConfig2.bottomMargin = 720;
        streamConfig2.rightMargin = 540;
        layoutRects.add(streamConfig);
        layoutRects.add(streamConfig2);
    }

    /**
     * Runs on the executor and makes one decision per call. While not resumed it polls every 3 s.
     * Any exception ends the loop, such as a missing "data" object, a missing "roomIds" array, or
     * the interrupt from `shutdownNow`.
     */
    private void runPkPushLoop(JSONObject data) {
        boolean live = true;
        while (live) {
            try {
                if (!resumed) {
                    Thread.sleep(3000);
                    continue;
                }

                // A pending push wins over the response contents and runs on the UI thread with
                // the stored `pushUrl`.
                if (pendingPush) {
                    showActivity.runOnUiThread(() -> {
                        startPush();
                    });
                    return;
                }

                // The PK branch needs every check to pass: type "PK", more than 2 remaining
                // seconds, a positive id, a non-empty roomIds array and inPk equal to 1.
                if (data.optJSONObject("data").optString("linkMicType").equals("PK")
                        && data.optJSONObject("data").optInt("remainSeconds") > 2
                        && data.optJSONObject("data").optInt("id") > 0
                        && data.optJSONObject("data").getJSONArray("roomIds").length() > 0
                        && data.optJSONObject("data").optInt("inPk") == 1) {
                    String pkUserId = data.optJSONObject("data").getJSONArray("roomIds").get(0) + "";
                    // Channel id is "<ownRoom>_<firstRoomId>"; for example, room 100 with roomIds
                    // [200] gives "100_200".
                    String gameChannelId = showActivity.getRoomId() + "_" + pkUserId;

                    // A non-zero refCmId is preferred over id as the channel-name suffix.
                    // `getMessage` reads the three arguments back as channel name, room id and
                    // stream id when it calls `startRtc`.
                    if (data.optJSONObject("data").optInt("refCmId") != 0) {
                        EventBus.getDefault().post(new StreamCommand(StreamCommand.StreamCommandType.START_RTC, "elbedex_pk_" + data.optJSONObject("data").optInt("refCmId"), gameChannelId, Integer.valueOf(8)));
                    } else {
                        EventBus.getDefault().post(new StreamCommand(StreamCommand.StreamCommandType.START_RTC, "elbedex_pk_" + data.optJSONObject("data").optInt("id"), gameChannelId, Integer.valueOf(8)));
                    }
                } else if (data.optJSONObject("data").optString("linkMicType").equals("LINK_MIC")
                        && data.optJSONObject("data").getJSONArray("roomIds").length() > 0
                        && data.optJSONObject("data").optInt("inCm") == 1
                        && data.optJSONObject("data").optString("pushMediaUrl") != null) {
                    String refRoomId = data.optJSONObject("data").getJSONArray("roomIds").get(0) + "";
                    String linkChannelId = showActivity.getRoomId() + "_" + refRoomId;
                    EventBus.getDefault().post(new StreamCommand(StreamCommand.StreamCommandType.START_RTC, "elbedex_linkmic_" + data.optJSONObject("data").optInt("refCmId"), linkChannelId, Integer.valueOf(36)));
                } else {
                    // With neither RTC case matching, the stream switches to the returned push
                    // URL, called from the executor thread.
                    liveView.v(showActivity.getRoomId() + "", data.optJSONObject("data").optString("pushMediaUrl"));
                }
                live = false;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Clears the flag only after handing the stored URL to the live view.
     */
    private void startPush() {
        liveView.i(pushUrl);
        pendingPush = false;
    }

    /**
     * Samples every 500 ms. A sample is true when entries 1 and 3 are both positive and differ by
     * more than 7. Ten samples form a group, and a group counts as speaking if any sample in it is
     * true. After 12 groups, about 60 s, the speaking count is reported and both counters reset.
     * Exceptions are swallowed and sampling continues until `faceDetecting` turns false.
     */
    private void runFaceDetection(JSONArray faces) {
        List<Boolean> samplingData = new ArrayList<>();
        int count = 0;
        int speakingCount = 0;
        boolean isOpen = true;
        AppLog.logInfo("人脸检测", "开始人脸检测");
        while (isOpen) {
            try {
                if (faceDetecting) {
                    Thread.sleep(500);
                    JSONArray locations = liveView.j(faces);
                    samplingData.add(locations.getInt(1) > 0 && locations.getInt(3) > 0 && Math.abs(locations.getInt(1) - locations.getInt(3)) > 7);
                    if (samplingData.size() >= 10) {
                        count++;
                        AppLog.logInfo("人脸检测", "第" + count + "组数据检测完了");
                        if (CollectionsKt.any(samplingData, value -> value)) {
                            speakingCount++;
                            AppLog.logInfo("人脸检测", "这一组数据说话了true");
                        }else {
                            AppLog.logInfo("人脸检测", "这一组数据没说话了么");
                        }
                        samplingData.clear();
                        if (count >= 12) {
                            reportSpeakingGroups(speakingCount);
                            count = 0;
                            speakingCount = 0;
                        }
                    }
                } else {
                    isOpen = false;
                    AppLog.logInfo("人脸检测", "人脸检测结束");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown at most once at a time and not on a finishing activity. Its only button sends the
     * live-off status and closes the activity.
     */
    private void showPushErrorDialog() {
        if (showActivity == null || showActivity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            return;
        }
        String message = "";
        if (errorCode == 0) {
            message = showActivity.getResources().getString(R.string.push_exception_tex);
        } else {
            message = "直播异常，请检查网络环境 错误码:" + errorCode;
        }

        dialog = Utils.createCustomDialog(showActivity, null, message, null, 0, getString(R.string.positive),
                showActivity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

                    @Override
                    public void onResult(boolean value) {
                        showActivity.sendLiveStatusOff();
                        showActivity.finish();
                    }

                }, false);
    }

    /**
     * 提交人脸识别的数据
     */
    private void reportSpeakingGroups(int speakingCount) {
        JSONObject participant = new JSONObject();
        try {
            // The message id is the encrypted text of the user id, timestamp and nonce joined as
            // decimal strings with no separator.
            int uid = AppPreferences.getLoginInfo().getUserId();
            String nonce = "5436";
            long timestamp = System.currentTimeMillis();
            String stringId = uid + "" + timestamp + nonce;
            String encryption = CryptoUtils.encrypt(stringId.getBytes());
            participant.put("isApp", 1);
            participant.put("type", 3011);
            participant.put("messageId", encryption);
            participant.put("nonce", 5436);
            participant.put("timestamp", timestamp);
            JSONObject data = new JSONObject();
            JSONObject result = new JSONObject();
            // These three values match the sampling interval, group size and group count used in
            // `runFaceDetection`.
            result.put("sampling_period", 500);
            result.put("group_size", 10);
            result.put("group_num", 12);

            result.put("speaking_group_cnt", speakingCount);
            data.put("result", result);
            data.put("isApp", 1);
            data.put("type", "status");
            data.put("version", 5);
            participant.put("data", data);
            AppLog.logInfo("人脸检测", "开始上报数据" + participant.toString());
            // The report is dropped silently when no activity is attached.
            if(showActivity != null){
                showActivity.sendCocosXmppMsg(participant.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds two quads fitted into 60×55 dp: the asset image and a bitmap built from the room id and
     * current `streamType`. If the asset fails to open, the stream stays null. Any exception is
     * printed and the live view continues without that watermark.
     */
    private void setWatermarks() {
        try {
            AssetManager assetMgr = context.getAssets();
            InputStream stream = null;
            try {
                stream = assetMgr.open("water_elbedex.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap b = BitmapFactory.decodeStream(stream);
            int textureDisplayWidth = DisplayUtils.dp2px(60.0F);
            int textureDisplayHeight = DisplayUtils.dp2px(55.0F);
            AspectFitMapper fitMapper = new AspectFitMapper(b, textureDisplayWidth, textureDisplayHeight);
            fitMapper.setSize(0, 20);
            BitmapTextureQuad quad = new BitmapTextureQuad();
            quad.setLabel("waterMarkImg");
            quad.setMapper(fitMapper);
            liveView.r(quad);

            Bitmap b1 = Utils.createWatermarkBitmap(showActivity.getRoomId(), streamType, textureDisplayWidth, textureDisplayHeight);
            AspectFitMapper fitMapper1 = new AspectFitMapper(b1, textureDisplayWidth, textureDisplayHeight);
            fitMapper1.setSize(15, 20);
            BitmapTextureQuad quad1 = new BitmapTextureQuad();
            quad1.setLabel("waterTime");
            quad1.setMapper(fitMapper1);
            liveView.r(quad1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchStream(String pushUrl) {
        liveView.v(showActivity.getRoomId() + "", pushUrl);
    }

    public void stopPreview() {
        liveView.x();
    }

    /**
     * Only acts after a successful `startRtc`. Clearing `layoutLocked` lets `applyLayoutMode`
     * resize the view again.
     */
    public void stopRtc() {
        if (rtcStarted) {
            YJLiveShowView handle = showActivity.liveShowView;

            layoutLocked = false;
            liveView.y();
            rtcStarted = false;
        }
    }

    /**
     * Does nothing before the view exists or while RTC holds the layout. "half_screen" and
     * "full_screen" set identical portrait sizes; any other value gives full screen width and 3/4
     * height below the nav bar.
     */
    public void applyLayoutMode(String layoutMode) {
        if (liveView == null) {
            return;
        }
        if (layoutLocked) {
            return;
        }
        if (layoutMode.equals("half_screen")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveView.getLayoutParams();
            params.width = Utils.getPortraitHeight();
            params.height = Utils.getContentWidth();
            params.topMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            liveView.setLayoutParams(params);
        } else if (layoutMode.equals("full_screen")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveView.getLayoutParams();
            params.width = Utils.getPortraitHeight();
            params.height = Utils.getContentWidth();
            params.topMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            liveView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) liveView.getLayoutParams();
            lp.width = Utils.getScreenWidth();
            lp.height = Utils.getHeight3Quarter();
            lp.topMargin = Utils.getNavWidth();
            liveView.setLayoutParams(lp);
        }
    }

    public void onPushStarted() {
    }

    /**
     * Ignores messages with a null object, so every sender passes a string. Codes are 1 for
     * started, 2 for init done, 9999 for failure, 9997 for nothing and 1001 for `onPushStarted`;
     * any other code shows its string as a toast. `onDestroy` nulls this field, which is why
     * callers check it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                return;
            }
            String result = msg.obj.toString();
            switch (msg.what) {
                case 1:
                    retryCount = 0;
                    showActivity.sendLiveStatusOn();
                    break;
                case 2:
                    showActivity.isGlobalPaused = true;
                    retryCount = 0;
                    break;
                case 9999:
                    retryPkStatus();
                    break;
                case 9997:
                    break;
                case 1001:
                    onPushStarted();
                    break;
                default:
                    Utils.showAppToastMessage(result);
                    break;
            }
        }
    };

    /**
     * For example, after ten consecutive failures with no success message in between, the eleventh
     * call shows the error dialog instead of requesting again.
     */
    protected void retryPkStatus() {
        if (retryCount < 10) {
            retryCount++;
            requestPkStatus();
        } else {
            showPushErrorDialog();
        }
    }

    /**
     * For example, room 100 resolves to "v2/yrooms/100/pk/status", sent as a GET with terminal 2.
     */
    private void requestPkStatus() {
        if (pkRequesting) {
            return;
        }
        pkRequesting = true;
        RequestParams params = new RequestParams();
        params.putInt("terminal", 2);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);

        String url = "v2/yrooms/%s/pk/status";
        String resolvedUrl = BaseHttpRequest.resolveUrl(String.format(url, showActivity.getRoomId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(resolvedUrl, params, parser, context);
        request.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object responseInfo) {
                pkRequesting = false;
                handlePkStatus(responseInfo);
            }
        });
    }

    /**
     * Responses that are not a JSONObject are dropped without a retry. A zero statuscode with a
     * non-empty pushMediaUrl proceeds; every other case retries.
     */
    protected void handlePkStatus(Object responseInfo) {
        if (responseInfo instanceof JSONObject) {
            JSONObject data = (JSONObject) responseInfo;
            if (data.optInt("statuscode") == 0) {
                JSONObject dataObject = data.optJSONObject("data");
                if (dataObject != null) {
                    pushUrl = dataObject.optString("pushMediaUrl");
                    if (!TextUtils.isEmpty(pushUrl)) {
                        // Checked in this order, so a URL containing both "jspush" and "alpush"
                        // gets type 1. A URL with none of the three keeps the previous type.
                        if (pushUrl.contains("jspush")) {
                            streamType = 1;
                        } else if (pushUrl.contains("zmypush")) {
                            streamType = 3;
                        } else if (pushUrl.contains("alpush")) {
                            streamType = 2;
                        }
                        setWatermarks();
                        // Skips the submit once `onDestroy` has nulled the handler or shut down
                        // the executor.
                        if (handler != null && !executor.isShutdown()) {
                            executor.submit(() -> runPkPushLoop(data));
                        }
                    } else {
                        retryPkStatus();
                    }
                } else {
                    retryPkStatus();
                }
            } else {
                retryPkStatus();
            }
        }
    }

    /**
     * Forwards the idle and ringing call states to the live view; every other state is ignored.
     */
    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (liveView != null) {
                        liveView.s();
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (liveView != null) {
                        liveView.p();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the sampling loop on its next pass. `shutdownNow` interrupts a
        // waiting `runPkPushLoop`, which then exits through its catch block.
        faceDetecting = false;
        liveView.m();
        executor.shutdownNow();
        TelephonyManager telephonyManager = (TelephonyManager) showActivity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler makes the push callbacks and `handlePkStatus` skip their posts
            // after destruction.
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveView != null) {
            // `resumed` stays true here, so a waiting status loop is not held back by a pause.
            liveView.n();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        liveView.o();
        // Releases a `runPkPushLoop` that is polling until the fragment is resumed.
        resumed = true;
    }

    public void setLayoutSize(int contentWidth, int contentHeight) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveView.getLayoutParams();
        params.width = contentWidth;
        params.height = contentHeight;
        params.gravity = -1;
        liveView.setLayoutParams(params);
    }

    /**
     * Without a known push URL this only fetches the status, and the live view is not updated in
     * this call.
     */
    public void updateRtcLayout(String roomId) {
        if (StringUtils.isEmpty(pushUrl)) {
            requestPkStatus();
        } else {
            liveView.u(showActivity.getRoomId() + "", pushUrl, roomId);
        }
    }

    /**
     * The flag is set before the thread starts so the loop sees it as true on its first pass. Each
     * call starts a new thread.
     */
    public void startFaceDetection() {
        faceDetecting = true;
        JSONArray faces = new JSONArray();
        faces.put(98);
        faces.put(102);
        Thread thread = new Thread(() -> {
            runFaceDetection(faces);
        });
        thread.start();
    }

    /**
     * Runs once until `stopRtc`; without a push URL it fetches the status instead. The region set
     * depends on `landscapeEnabled`, and `layoutLocked` keeps `applyLayoutMode` from resizing the
     * view during RTC.
     */
    public void startRtc(String channelName, String roomId, int streamId) {
        if (StringUtils.isEmpty(pushUrl)) {
            requestPkStatus();
        } else {
            if (!rtcStarted) {
                if (landscapeEnabled) {
                    buildDefaultRects();
                } else {
                    buildScreenRects();
                }
                layoutLocked = true;
                liveView.w(showActivity.getRoomId() + "", channelName, roomId, pushUrl, layoutRects);
                rtcStarted = true;
            }
        }
    }

    /**
     * Audio rooms: room mode 1 (full screen) gives the push view the whole given height; any other
     * mode keeps the 3/4-height layout below the nav bar, as applyLayoutMode does.
     */
    public void resizeContainer(int roomMode, int height) {
        if (liveView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) liveView.getLayoutParams();
        lp.width = Utils.getScreenWidth();
        if (roomMode == 1) {
            lp.height = height;
            lp.topMargin = 0;
        } else {
            lp.height = Utils.getHeight3Quarter();
            lp.topMargin = Utils.getNavWidth();
        }
        liveView.setLayoutParams(lp);
    }

    /** After a game publish the stream goes back to the room's own push URL. */
    public void reset() {
        handlePushUrl(pushUrl);
    }

    /**
     * The parameter shadows the field, and a given URL is passed to the live view without being
     * stored in `pushUrl`. An empty or null URL falls back to a status request.
     */
    public void handlePushUrl(String pushUrl) {
        if (!TextUtils.isEmpty(pushUrl)) {
            switchStream(pushUrl);
        } else {
            requestPkStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StreamCommand command) {
        StreamCommand.StreamFlagParam streamFlagParam = command.getExtra();
        switch (command.getCommand()) {
            case START_STREAM:
                // args[0] is a Boolean. If true and the stream already started, the success
                // message is only repeated; otherwise a status request follows. If false, args[1]
                // is a push URL, or null to mark the push as pending before the status request.
                if ((Boolean) command.getArgs()[0]) {
                    pendingPush = false;
                    if (streamStarted) {
                        handler.obtainMessage(1, "start stream succ").sendToTarget();
                    } else {
                        onPushStarted();
                        requestPkStatus();
                    }
                } else {
                    if (command.getArgs()[1] != null) {
                        handlePushUrl((String) command.getArgs()[1]);
                    } else {
                        pendingPush = true;
                        requestPkStatus();
                    }
                }
                break;
            case START_RTC:

                startRtc((String) command.getArgs()[0], (String) command.getArgs()[1], (Integer) command.getArgs()[2]);
                break;
            case START_GAME_RTC:
                // The arguments are concatenated without quotes; for example, 5 and 30 give
                // {"channel":5,"duration":30,"isChangeGameType":false}.
                String extra = "{\"channel\":" + command.getArgs()[0] + ",\"duration\":" + command.getArgs()[1] + ",\"isChangeGameType\":false}";
                showActivity.startPublishGame(extra);
                break;
            case SET_MUTE_AUDIO:
                // The flag is inverted before it is passed to the live view.
                liveView.l(!streamFlagParam.getFlag());
                break;
            case SWITCH_CAMERA:
                liveView.z();
                break;
            case TOGGLE_TORCH:
                liveView.A();
                break;
            case USE_FACE_UNITY_PROP:
                EffectConfig effectConfig = (EffectConfig) command.getArgs()[0];
                liveView.C(effectConfig);
                // The prop is saved only when a config with a non-zero prop id is given; otherwise
                // the saved prop is cleared.
                if (effectConfig != null && effectConfig.getPropId() != 0) {
                    AppPreferences.savePropUrls(effectConfig);
                } else {
                    AppPreferences.savePropUrls(null);
                }
                break;
            default:
                break;
        }
    }

    public void onTouch(MotionEvent event) {
        liveView.c(event);
    }

    /**
     * Answer of the clear-beauty dialog: a confirmed clear resets the beauty parameters.
     */
    static void onBooleanResult(Boolean value) {
        // A null answer counts as not confirmed.
        if (value != null && value) {
            EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.RESET_BEAUTY));
        }
    }

    /**
     * Builds the outline from the view's visible global rectangle moved to the origin. For
     * example, a visible rect from x 100 to 640 gives an outline 540 wide, so a partly hidden view
     * gets an outline the size of its visible part.
     */
    public static class RoundOutlineProvider extends ViewOutlineProvider {

        float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, radius);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(BeautyEvent event) {
        switch (event.getType()) {
            case IF_H5_DIALOG_RESUME:
                liveView.o();
                break;
            case BEAUTY_CHANGE:
                BeautyChange change = (BeautyChange) event.getArgs()[0];
                liveView.B(change);
                break;
            case BEAUTY_RESET:
                liveView.q();
                break;
            case BEAUTY_FILTER_NAME:
                liveView.setFilterName((String) event.getArgs()[0]);
                liveView.h((Float) event.getArgs()[1]);
                break;
            case BEAUTY_FILTER_VALUE:
                liveView.h((Float) event.getArgs()[0]);
                break;
            case CHANGE_LAYOUT_TO_PK_MODE:
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) liveView.getLayoutParams();
                // args[0] is the room type and args[1] a Boolean. True gives the portrait full
                // size. False changes the layout only for room type 1, which puts the push view in
                // the left half beside the remote view and sets a zero corner radius.
                int roomType = (Integer) event.getArgs()[0];
                if ((Boolean) event.getArgs()[1]) {
                    lp.topMargin = 0;
                    lp.width = Utils.getPortraitHeight();
                    lp.height = Utils.getContentWidth();
                    lp.gravity = -1;
                    liveView.setLayoutParams(lp);
                } else {
                    if (roomType == 1) {
                        if (landscapeEnabled) {
                            lp.topMargin = Utils.getNavWidth();
                            lp.width = Utils.getScreenWidth() / 2;
                            lp.height = Utils.getHeight3Quarter();
                            lp.gravity = -1;
                            showActivity.applyLiveState(true);
                        } else {
                            lp.topMargin = Utils.getNavWidth();
                            lp.width = Utils.getScreenWidth() / 2;
                            lp.height = Utils.getContentWidth() / 2;
                            lp.gravity = -1;
                            showActivity.applyLiveState(false);
                        }
                        liveView.setLayoutParams(lp);
                        liveView.setOutlineProvider(new RoundOutlineProvider(DisplayUtils.dp2px(0.0F)));
                    }
                }
                break;
            case CHANGE_LAYOUT_TO_FULL_SCREEN:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveView.getLayoutParams();
                params.topMargin = 0;
                params.width = Utils.getPortraitHeight();
                params.height = Utils.getContentWidth();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                showActivity.applyLiveState(false);
                liveView.setLayoutParams(params);
                // Restores the 10 dp corners, and redraws the watermarks in a posted task so it
                // runs after the new layout parameters are applied.
                liveView.setOutlineProvider(new RoundOutlineProvider(DisplayUtils.dp2px(10.0F)));
                liveView.post(() -> {
                    setWatermarks();
                });
                break;
            case SHOW_RESET_DIALOG:
                DialogHelper.showClearBeautyDialog(getContext(), value -> {
                    // Same rule as `onBooleanResult` but inline; the Boolean answer is unboxed
                    // here.
                    if (value) {
                        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.RESET_BEAUTY));
                    }
                });
                break;
            case BEAUTY_DIALOG_DISMISS:
                showActivity.hideLiveShowPanel();
                // Offline, the panel is still hidden, but the upload and the dismiss event are
                // both skipped.
                if (!Utils.isNetworkConnected(ShowSelfApp.getAppContext())) {
                    return;
                }
                String url = "v2/yrooms/%s/anchorBeautyParam";
                String resolvedUrl = BaseHttpRequest.resolveUrl(String.format(url, showActivity.getRoomId()), 1);
                RequestParams requestParams = new RequestParams();

                Map beauty = (Map) event.getArgs()[0];
                // args[0] must be a Map with String keys; each entry becomes a request field.
                for (Object key : beauty.keySet()) {
                    requestParams.putObject((String) key, beauty.get(key));
                }
                ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
                BaseHttpRequest request = new BaseHttpRequest(resolvedUrl, requestParams, parser, ShowSelfApp.getAppContext());
                // No callback is passed, so the upload result is not handled here.
                request.sendMultipartText(null);

                EventBus.getDefault().post(new EventMessage(EventMessage.EventType.AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS));
                break;
            default:
                break;
        }
    }
}

/*
 * Publishes the local camera stream to a room and has the streaming SDK mix it with up to three
 * remote room streams into a single output sent to a URL, while arranging matching views on
 * screen. After login and a successful publish, the streams already in the room are added; later
 * room stream updates add or remove remote IDs, and each change rebuilds the mix layout. The
 * mixer's result callback then lays out the local views and starts playing each remote stream into
 * its own view. The list of remote stream IDs is shared state whose order must match the order of
 * the container's child views, since both are addressed by the same index. Stopping clears remote
 * playback, sends an empty mix, stops publishing and leaves the room.
 */
package com.l.live.publish;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.stream.core.LiveConfig;
import com.l.c.render.CameraRenderer;
import com.stream.live.controller.LiveController;
import com.stream.live.room.CodecSupport;
import com.stream.live.room.LiveRoomManager;
import com.media.laifeng.ui.CameraLivingView;
import com.u.utils.DeviceUtils2;
import com.u.utils.DisplayUtils;
import com.taltatec.crypto.StringUtils2;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callers must call configure before start, because the mix config, mixer and output size are all
 * read during stream updates and stop. Start must have supplied a container and camera view before
 * any remote stream arrives, because views are created from the camera view's context and added to
 * the container. Stop also relies on both.
 */
public class LiveStreamMixer {

    private final ZegoLiveRoom liveRoom;
    private final LiveController.ErrorListener statusReporter;
    private final CameraRenderer listener;
    /**
     * Holds one TextureView per remote stream, in the same order as streamIds, so child i always
     * displays streamIds[i].
     */
    private FrameLayout container;
    private CameraLivingView cameraView;
    private ZegoStreamMixer streamMixer = null;
    private ZegoMixStreamConfig mixConfig = null;
    /**
     * Output width and height from here are both the mix canvas size and the coordinate space of
     * every input rectangle built in updateMixLayout.
     */
    private LiveConfig mixOptions;
    private String publishStreamId;
    private String mixTaskId;
    private String mixUrl;
    /**
     * Only start reads this, returning early while it is true; stop clears it, so start can run
     * again after stop.
     */
    private volatile boolean running = false;
    /**
     * Remote stream IDs in arrival order, excluding the own publish stream. A copy-on-write list
     * lets the for-each loops in setVolume and stop iterate a snapshot even if the list changes
     * meanwhile.
     */
    private final CopyOnWriteArrayList<String> streamIds = new CopyOnWriteArrayList<>();
    private final IZegoLivePublisherCallback2 publisherCallback;
    /**
     * Applied both as the local play volume of every remote stream and as the volume of each
     * remote input in the mix; the own stream's input never gets it. Start resets it to 100.
     */
    private int volume = 100;


    /**
     * Only stream add and delete events matter here; every other room event is ignored, so
     * kick-outs and disconnects change neither the stream list nor the layout.
     */
    private class RoomCallback implements IZegoRoomCallback {

        @Override
        public void onKickOut(int i, String s, String s1) {
        }

        @Override
        public void onDisconnect(int i, String s) {
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfoList, String s) {
            // 2001: streams added, 2002: streams deleted
            if (type == 2001) {
                addStreams(zegoStreamInfoList);
                updateMixLayout();
            } else if (type == 2002) {
                removeStreams(zegoStreamInfoList);
                updateMixLayout();
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfoList, String s) {
        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }

        @Override
        public void onReconnect(int i, String s) {

        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i2) {

        }
    }

    private final RoomCallback roomCallback;

    public LiveStreamMixer(CameraRenderer listener, ZegoLiveRoom liveRoom,
                           IZegoLivePublisherCallback2 callback, LiveController.ErrorListener statusReporter) {
        this.listener = listener;
        this.liveRoom = liveRoom;
        this.roomCallback = new RoomCallback();
        this.statusReporter = statusReporter;
        this.publisherCallback = callback;
        // Clears whatever player callback the shared room object had. Playback results then do not
        // reach an earlier listener, and playback is driven only from onMixResult.
        liveRoom.setZegoLivePlayerCallback(null);
    }

    /**
     * For each incoming stream whose ID is not yet known, the ID is appended and a full-size
     * TextureView is appended to the container at the same index, keeping list and children
     * aligned. Duplicates within the same array are skipped too, because the list is updated
     * before the next element is checked.
     */
    private void addStreams(ZegoStreamInfo[] zegoStreamInfoList) {
        for (ZegoStreamInfo tmpStream : zegoStreamInfoList) {
            boolean isExist = false;
            for (String tmpId : streamIds) {
                if (tmpId.equals(tmpStream.streamID)) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                continue;
            }
            streamIds.add(tmpStream.streamID);
            TextureView textureView = new TextureView(cameraView.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // New views stay hidden until a successful mix result makes applyLayout show and size
            // them, so nothing is visible before the mixed layout exists.
            textureView.setVisibility(View.GONE);
            container.addView(textureView, lp);
        }
    }

    /**
     * Removes each matching ID together with the container child at the same index and stops its
     * playback. IDs that are not in the list are ignored, and the inner loop stops after the first
     * match because IDs are unique.
     */
    private void removeStreams(ZegoStreamInfo[] zegoStreamInfoList) {
        for (ZegoStreamInfo tmpStream : zegoStreamInfoList) {
            for (int i = 0; i < streamIds.size(); i++) {
                String tmpId = streamIds.get(i);
                if (tmpStream.streamID.equals(tmpId)) {
                    liveRoom.stopPlayingStream(tmpId);
                    streamIds.remove(tmpId);
                    // The index is the one found before remove, so this child is the view that
                    // belonged to the removed ID; removing both keeps later IDs and views aligned.
                    container.removeViewAt(i);
                    break;
                }
            }
        }
    }

    /**
     * The on-screen layout follows the mix outcome: any nonzero code falls back to the full-screen
     * camera. Only on success does each remote stream start playing into the child view with its
     * own index, so the views must already exist through addStreams.
     */
    private void onMixResult(int errorCode, String streamId, ZegoMixStreamResultEx info) {
        applyLayout(errorCode);
        if (errorCode == 0) {
            for (int i = 0; i < streamIds.size(); i++) {
                liveRoom.startPlayingStream(streamIds.get(i), container.getChildAt(i));
                liveRoom.setViewMode(1, streamIds.get(i));
            }
        }
    }

    /**
     * The anchor publishes under the same ID as both stream ID and title. The outcome is reported
     * as 0 or -105, a failed login as its error code. Streams already in the room are added only
     * when publishing started, so no remote playback begins without the own stream being live.
     */
    private void onLoginResult(String streamId, int errorCode, ZegoStreamInfo[] zegoStreamInfoList) {
        if (errorCode == 0) {
            boolean startSuccess = LiveRoomManager.getInstance().getLiveRoom()
                    .startPublishing(streamId, streamId, 0, "android");
            statusReporter.onError(startSuccess ? 0: -105);
            if (startSuccess) {
                if (zegoStreamInfoList.length > 0) {
                    addStreams(zegoStreamInfoList);
                    updateMixLayout();
                }
            }
        } else {
            statusReporter.onError(errorCode);
        }
    }

    /**
     * Rebuilds the mix input layout: the own stream plus up to three remote streams.
     */
    public void updateMixLayout() {
        // With no remote streams the renderer is switched to mode 0, otherwise to mode 1. The
        // input array always has one more slot than there are remote streams, because slot 0 is
        // the own publish stream.
        int streamCount = streamIds.size();
        if (streamCount == 0) {
            listener.setMode(0);
        } else {
            listener.setMode(1);
        }
        ZegoMixStreamInfo[] inputStreamList = new ZegoMixStreamInfo[streamCount + 1];
        // Rectangles are in output pixels. For a 720x1280 output and a mixTopRatio of 0.1, the
        // band starts at top 128 and is 720/4*3 = 540 high, ending at 668. One remote gives two
        // 360-wide halves. Two remotes give the own stream 0..480 and the remotes 480..720,
        // stacked 128..398 and 398..668. Three remotes give a 2x2 grid with 360x270 cells, with
        // the own stream at top left.
        switch (streamCount) {
            case 1:
                ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = publishStreamId;
                mixStreamInfo.top = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio);
                mixStreamInfo.left = 0;
                // Integer division, so an odd output width drops its last pixel column from the
                // own stream; the remote starts at the same value, so no gap opens between them.
                mixStreamInfo.right = mixOptions.getWidth()/2;
                mixStreamInfo.bottom = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio +
                        mixOptions.getWidth()/4.0*3.0);
                inputStreamList[0] = mixStreamInfo;
                ZegoMixStreamInfo mixStreamInfo1 = new ZegoMixStreamInfo();
                mixStreamInfo1.volume = volume;
                mixStreamInfo1.streamID = streamIds.get(0);
                mixStreamInfo1.top = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio);
                mixStreamInfo1.left = mixOptions.getWidth()/2;
                mixStreamInfo1.right = mixOptions.getWidth();
                mixStreamInfo1.bottom = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0);
                inputStreamList[1] = mixStreamInfo1;
                break;
            case 2:
                ZegoMixStreamInfo mixStreamInfo2 = new ZegoMixStreamInfo();
                mixStreamInfo2.streamID = publishStreamId;
                mixStreamInfo2.top = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio);
                mixStreamInfo2.left = 0;
                // Float math then truncation: for width 720 this gives 480, and the remote column
                // in this case starts at the same computed value.
                mixStreamInfo2.right = (int)(mixOptions.getWidth()/3f*2f);
                mixStreamInfo2.bottom = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio +
                        mixOptions.getWidth()/4.0*3.0);
                inputStreamList[0] = mixStreamInfo2;
                ZegoMixStreamInfo mixStreamInfo3 = new ZegoMixStreamInfo();
                mixStreamInfo3.volume = volume;
                mixStreamInfo3.streamID = streamIds.get(0);
                mixStreamInfo3.top = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio);
                mixStreamInfo3.left = (int)(mixOptions.getWidth()/3f*2f);
                mixStreamInfo3.right = mixOptions.getWidth();
                mixStreamInfo3.bottom = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0/2.0);
                inputStreamList[1] = mixStreamInfo3;
                ZegoMixStreamInfo mixStreamInfo5 = new ZegoMixStreamInfo();
                mixStreamInfo5.volume = volume;
                mixStreamInfo5.streamID = streamIds.get(1);
                mixStreamInfo5.top = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0/2.0);
                mixStreamInfo5.left = (int)(mixOptions.getWidth()/3f*2f);
                mixStreamInfo5.right = mixOptions.getWidth();
                mixStreamInfo5.bottom = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0);
                inputStreamList[2] = mixStreamInfo5;
                break;
            case 3:
                ZegoMixStreamInfo mixStreamInfo6 = new ZegoMixStreamInfo();
                mixStreamInfo6.streamID = publishStreamId;
                mixStreamInfo6.top = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio);
                mixStreamInfo6.left = 0;
                mixStreamInfo6.right = mixOptions.getWidth()/2;
                mixStreamInfo6.bottom = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio +
                        mixOptions.getWidth()/4.0*3.0/2.0);
                inputStreamList[0] = mixStreamInfo6;
                ZegoMixStreamInfo mixStreamInfo7 = new ZegoMixStreamInfo();
                mixStreamInfo7.volume = volume;
                mixStreamInfo7.streamID = streamIds.get(0);
                mixStreamInfo7.top = (int) (mixOptions.getHeight() * DisplayUtils.mixTopRatio);
                mixStreamInfo7.left = mixOptions.getWidth()/2;
                mixStreamInfo7.right = mixOptions.getWidth();
                mixStreamInfo7.bottom = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0/2.0);
                inputStreamList[1] = mixStreamInfo7;
                ZegoMixStreamInfo mixStreamInfo8 = new ZegoMixStreamInfo();
                mixStreamInfo8.volume = volume;
                mixStreamInfo8.streamID = streamIds.get(1);
                mixStreamInfo8.top = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0/2.0);
                // The grid order is own stream top-left, streamIds[0] top-right, streamIds[1]
                // bottom-left and streamIds[2] bottom-right, which matches the child views placed
                // by applyLayout for three streams.
                mixStreamInfo8.left = 0;
                mixStreamInfo8.right = mixOptions.getWidth()/2;
                mixStreamInfo8.bottom = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0);
                inputStreamList[2] = mixStreamInfo8;
                ZegoMixStreamInfo mixStreamInfo9 = new ZegoMixStreamInfo();
                mixStreamInfo9.volume = volume;
                mixStreamInfo9.streamID = streamIds.get(2);
                mixStreamInfo9.top = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0/2.0);
                mixStreamInfo9.left = mixOptions.getWidth()/2;
                mixStreamInfo9.right = mixOptions.getWidth();
                mixStreamInfo9.bottom = (int)
                        (mixOptions.getHeight() * DisplayUtils.mixTopRatio + mixOptions.getWidth()/4.0*3.0);
                inputStreamList[3] = mixStreamInfo9;
                break;
            case 0:
                // With no remote streams, the own stream fills the whole canvas from 0,0 to the
                // output width and height.
                ZegoMixStreamInfo mixStreamInfo4 = new ZegoMixStreamInfo();
                mixStreamInfo4.streamID = publishStreamId;
                mixStreamInfo4.top = 0;
                mixStreamInfo4.left = 0;
                mixStreamInfo4.right = mixOptions.getWidth();
                mixStreamInfo4.bottom = mixOptions.getHeight();
                inputStreamList[0] = mixStreamInfo4;
                break;
        }
        mixConfig.inputStreamList = inputStreamList;
        ZegoMixStreamOutput[] outputArray = new ZegoMixStreamOutput[1];
        ZegoMixStreamOutput outputTarget = new ZegoMixStreamOutput();
        // The single output is a URL target, so the mixed result is pushed to mixUrl set in start.
        outputTarget.isUrl = true;
        outputTarget.target = mixUrl;
        outputArray[0] = outputTarget;
        mixConfig.outputList = outputArray;
        // The callback is set again on every rebuild, so each mix request, including those started
        // by a volume change, ends in onMixResult.
        streamMixer.setMixStreamExCallback(this::onMixResult);
        // Reusing mixTaskId updates the same mix task each time rather than starting a new one per
        // change.
        streamMixer.mixStreamEx(mixConfig, mixTaskId);
    }



    /**
     * Arranges the camera view and remote views on screen; falls back to full-screen camera on error.
     */
    public void applyLayout(int errorCode) {
        // On failure the camera goes back to full screen with no top margin, and the remote
        // container is hidden while its views are kept.
        if (errorCode != 0) {
            if (cameraView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                params.topMargin = 0;
                params.width = DisplayUtils.getScreenWidth();
                params.height = DisplayUtils.getScreenHeight();
                cameraView.setLayoutParams(params);
            }
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // Screen placement mirrors the mix geometry in screen units. For a 1080-wide screen,
            // one stream gives camera and remote 540 each. Two streams give the camera 720 and
            // both remotes 360 wide at half the mix height. Three streams give a 2x2 grid of
            // 540-wide cells at half height.
            int streamCount = streamIds.size();
            switch (streamCount) {
                case 1:
                    if (cameraView != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                        // The camera view gets the mix top margin while remote views use a top
                        // margin of 0, so the remote views are positioned inside the container
                        // rather than the camera's parent.
                        params.topMargin = DisplayUtils.getMixTopMargin();
                        params.width = DisplayUtils.getScreenWidth() / 2;
                        params.height = DisplayUtils.getMixHeight();
                        cameraView.setLayoutParams(params);
                    }
                    // Child index 0 is streamIds[0]; this cast and index rely on addStreams having
                    // added exactly one TextureView per ID.
                    TextureView textureView = (TextureView) container.getChildAt(0);
                    textureView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                    params.topMargin = 0;
                    params.width = DisplayUtils.getScreenWidth() / 2;
                    params.height = DisplayUtils.getMixHeight();
                    params.leftMargin = DisplayUtils.getScreenWidth() / 2;
                    textureView.setLayoutParams(params);
                    break;
                case 2:
                    if (cameraView != null) {
                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                        params1.topMargin = DisplayUtils.getMixTopMargin();
                        params1.width = (int) (DisplayUtils.getScreenWidth() / 3.0 * 2);
                        params1.height = DisplayUtils.getMixHeight();
                        cameraView.setLayoutParams(params1);
                    }
                    TextureView textureView1 = (TextureView) container.getChildAt(0);
                    textureView1.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) textureView1.getLayoutParams();
                    params3.topMargin = 0;
                    params3.width = (int) (DisplayUtils.getScreenWidth() / 3.0);
                    params3.height = (int) (DisplayUtils.getMixHeight() / 2.0);
                    params3.leftMargin = (int) (DisplayUtils.getScreenWidth() / 3.0 * 2);
                    textureView1.setLayoutParams(params3);
                    TextureView textureView2 = (TextureView) container.getChildAt(1);
                    textureView2.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) textureView2.getLayoutParams();
                    // The second remote sits directly below the first, starting at half the mix
                    // height.
                    params4.topMargin = (int) (DisplayUtils.getMixHeight() / 2.0);
                    params4.width = (int) (DisplayUtils.getScreenWidth() / 3.0);
                    params4.height = (int) (DisplayUtils.getMixHeight() / 2.0);
                    params4.leftMargin = (int) (DisplayUtils.getScreenWidth() / 3.0 * 2);
                    textureView2.setLayoutParams(params4);
                    break;
                case 3:
                    if (cameraView != null) {
                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                        params1.topMargin = DisplayUtils.getMixTopMargin();
                        params1.width = (int) (DisplayUtils.getScreenWidth() / 2.0);
                        params1.height = (int) (DisplayUtils.getMixHeight() / 2.0);
                        cameraView.setLayoutParams(params1);
                    }
                    TextureView textureView3 = (TextureView) container.getChildAt(0);
                    textureView3.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams) textureView3.getLayoutParams();
                    params5.topMargin = 0;
                    params5.width = (int) (DisplayUtils.getScreenWidth() / 2.0);
                    params5.height = (int) (DisplayUtils.getMixHeight() / 2.0);
                    params5.leftMargin = (int) (DisplayUtils.getScreenWidth() / 2.0);
                    textureView3.setLayoutParams(params5);
                    TextureView textureView4 = (TextureView) container.getChildAt(1);
                    textureView4.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams) textureView4.getLayoutParams();
                    params6.topMargin = (int) (DisplayUtils.getMixHeight() / 2.0);
                    params6.width = (int) (DisplayUtils.getScreenWidth() / 2.0);
                    params6.height = (int) (DisplayUtils.getMixHeight() / 2.0);
                    // Bottom-left is streamIds[1] and bottom-right is streamIds[2], matching the
                    // mix grid order.
                    params6.leftMargin = 0;
                    textureView4.setLayoutParams(params6);
                    TextureView textureView5 = (TextureView) container.getChildAt(2);
                    textureView5.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params7 = (FrameLayout.LayoutParams) textureView5.getLayoutParams();
                    params7.topMargin = (int) (DisplayUtils.getMixHeight() / 2.0);
                    params7.width = (int) (DisplayUtils.getScreenWidth() / 2.0);
                    params7.height = (int) (DisplayUtils.getMixHeight() / 2.0);
                    params7.leftMargin = (int) (DisplayUtils.getScreenWidth() / 2.0);
                    textureView5.setLayoutParams(params7);
                    break;
                case 0:
                    // With no remote streams only the camera is restored to full screen; the
                    // container stays visible but holds no children after removals.
                    if (cameraView != null) {
                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                        params1.topMargin = 0;
                        params1.width = DisplayUtils.getScreenWidth();
                        params1.height = DisplayUtils.getScreenHeight();
                        cameraView.setLayoutParams(params1);
                    }
            }
        }
    }

    /**
     * Creates a fresh mixer and mix config each call and copies bitrate, frame rate, audio and
     * output size from the options. Calling it again replaces the config used by later layout
     * rebuilds and by stop.
     */
    public void configure(LiveConfig options) {
        mixOptions = options;
        streamMixer = new ZegoStreamMixer();
        mixConfig = new ZegoMixStreamConfig();
        mixConfig.channels = options.getChannels();
        mixConfig.outputBitrate = options.getBitrate();
        mixConfig.outputFps = options.getFps();
        mixConfig.outputAudioBitrate = options.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputWidth = options.getWidth();
        mixConfig.outputHeight = options.getHeight();
        mixConfig.outputBackgroundColor = 0x2f335300;
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false;
    }

    /**
     * Does nothing when there are no remote streams, so the stored volume then stays unchanged.
     * Otherwise the new volume is set on every remote player and the mix is rebuilt so that each
     * remote input carries the same volume.
     */
    public void setVolume(int volume) {
        if (streamIds.size() > 0) {
            this.volume = volume;
            for (String streamId : streamIds) {
                liveRoom.setPlayVolume(volume, streamId);
            }
            updateMixLayout();
        }
    }

    public void start(String streamId, String roomId, String mixTaskId,
                      String mixUrl, CameraLivingView cameraView, FrameLayout container) {
        // A second start while running changes nothing, including room, IDs and views; stop must
        // come first.
        if (running) {
            return;
        }
        running = true;
        // Null views and empty strings keep values from an earlier start, so a restart can omit
        // arguments that have not changed.
        if (container != null) {
            this.container = container;
        }

        if (cameraView != null) {
            this.cameraView = cameraView;
        }

        if (!StringUtils2.isEmpty(streamId)) {
            this.publishStreamId =  streamId;
        }

        if (!StringUtils2.isEmpty(mixTaskId)) {
            this.mixTaskId = mixTaskId;
        }

        if (!StringUtils2.isEmpty(mixUrl)) {
            this.mixUrl = mixUrl;
        }

        liveRoom.setLatencyMode(2);
        // When the device check passes, AEC is enabled outright as well as with a headset;
        // otherwise only the headset-triggered AEC is turned off, and the general AEC setting is
        // left as it was.
        if (DeviceUtils2.shouldEnableAec()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            liveRoom.enableAEC(true);
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }
        // Room and publisher callbacks are registered before login, so stream updates and publish
        // events that follow the login are delivered here.
        liveRoom.setZegoRoomCallback(roomCallback);
        liveRoom.setZegoLivePublisherCallback2(this.publisherCallback);
        // The publish stream ID doubles as user ID and user name, so it must be set before login.
        ZegoLiveRoom.setUser(publishStreamId, publishStreamId);
        if (CodecSupport.hardwareCodecAvailable) {
            liveRoom.setVideoCodecId(0, 0);
        }
        // Each session starts at full mix volume for remote inputs regardless of what setVolume
        // set last time.
        volume = 100;
        // role 1: anchor
        liveRoom.loginRoom(roomId, roomId, 1,
                ((errorCode, zegoStreamInfoList) -> {
            // This uses publishStreamId, so an empty argument keeps the ID from an earlier call.
            onLoginResult(publishStreamId, errorCode, zegoStreamInfoList);
        }));
    }

    /**
     * The teardown runs whether or not start ran; only the running flag depends on the current
     * state. The room callback is cleared first so that no stream update re-adds views during
     * teardown.
     */
    public void stop() {
        if (running) {
            running = false;
        }
        liveRoom.setZegoRoomCallback(null);
        listener.setMode(0);
        for (String streamId : streamIds) {
            liveRoom.stopPlayingStream(streamId);
        }
        // IDs are cleared before the views are removed, keeping list and children empty together.
        streamIds.clear();
        if (cameraView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
            params.topMargin = 0;
            params.width = DisplayUtils.getScreenWidth();
            params.height = DisplayUtils.getScreenHeight();
            cameraView.setLayoutParams(params);
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        // Sending an empty input list to the same task ID replaces the running mix layout with no
        // inputs; a null task ID is replaced so the call always gets a non-null string.
        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];
        if (mixTaskId == null) {
            mixTaskId = "";
        }
        streamMixer.mixStreamEx(mixConfig, mixTaskId);
        // Publishing stops only after the mix update, then the room is left and the renderer
        // listener is cleared, so nothing from this session stays attached to the renderer.
        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
        listener.setListener(null);
    }
}

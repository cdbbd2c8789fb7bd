/*
 * Publishes the local stream into a room and keeps a mix task in step with the other streams
 * published there. initMixConfig must run first: it stores the video size and creates the mixer
 * and mix configuration that updateMixStream and stopPublish use. startPublish installs the room
 * callback, switches into the room and, after login, starts publishing and mixes in any streams
 * already present. Add and remove events from the room callback update the shared playingStreams
 * list, and each change resends the whole mix input with the local stream first. stopPublish stops
 * playback, sends an empty mix input, stops publishing and leaves the room.
 */
package com.stream.mix;

import com.stream.core.LiveConfig;
import com.l.c.render.CameraRenderer;
import com.stream.live.room.CodecSupport;
import com.stream.live.room.LiveRoomManager;
import com.stream.live.controller.LiveController;
import com.u.utils.DeviceUtils2;
import com.taltatec.crypto.StringUtils2;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 流合成推流
 */

public class StreamMixPublisher {

    private StreamMixPublisher.StreamRoomCallback roomCallback;
    private LiveController.ErrorListener publishCallback;
    private ZegoLiveRoom liveRoom;
    private String roomId;
    private String publishStreamId;
    private ZegoStreamMixer streamMixer = null;
    private ZegoMixStreamConfig mixConfig = null;
    /**
     * Ids of remote streams currently in the mix, kept free of duplicates by addStreams; entry 0
     * is the stream played locally when it is the only one.
     */
    private CopyOnWriteArrayList<String> playingStreams;
    private LiveConfig videoConfig;
    private CameraRenderer mixerCallback;
    private String mixTaskId;
    private String targetUrl;
    private final IZegoLivePublisherCallback2 liveCallback;//反馈连麦推流状态
    private volatile boolean isStarted = false;//是否已经开始推流

    /**
     * Clears any player callback on the room object; the room and publisher callbacks are
     * installed later, in startPublish.
     */
    public StreamMixPublisher(CameraRenderer renderer, ZegoLiveRoom liveRoom, IZegoLivePublisherCallback2 liveCallback, LiveController.ErrorListener publishCallback) {
        this.playingStreams = new CopyOnWriteArrayList<>();
        this.mixerCallback = renderer;
        this.liveRoom = liveRoom;
        this.roomCallback = new StreamMixPublisher.StreamRoomCallback();
        this.publishCallback = publishCallback;
        this.liveCallback = liveCallback;
        liveRoom.setZegoLivePlayerCallback(null);
    }

    /**
     * Appends each incoming stream id not yet listed. The check scans the list as it grows, so an
     * id repeated within rm is added once: existing [a] and rm [a, b, b] give [a, b].
     */
    private void addStreams(ZegoStreamInfo[] rm) {
        for (ZegoStreamInfo add : rm) {
            boolean found = false;
            for (String playing : playingStreams) {
                if (playing.equals(add.streamID)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                playingStreams.add(add.streamID);
            }
        }
    }

    private class StreamRoomCallback implements IZegoRoomCallback {
        @Override
        public void onKickOut(int reason, String roomID, String customReason) {

        }

        @Override
        public void onDisconnect(int errorCode, String roomID) {

        }

        @Override
        public void onReconnect(int errorCode, String roomID) {


        }

        @Override
        public void onTempBroken(int errorCode, String roomID) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] rm, String roomID) {
            // Type 2001 is handled as streams added and 2002 as streams removed; any other type is
            // ignored. Both paths set renderer mode 0 and resend the full mix input.
            if (type == 2001) {
                addStreams(rm);
                mixerCallback.setMode(0);
                updateMixStream();
            } else if (type == 2002) {
                removeStreams(rm);
                mixerCallback.setMode(0);
                updateMixStream();
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] rm, String roomID) {

        }

        @Override
        public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {

        }

        @Override
        public void onTokenWillExpired(String roomID, int remainTimeInSecond) {

        }

        @Override
        public void onNetworkQuality(String userID, int tx, int rx) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {

        }
    }

    /**
     * Removes the first entry equal to each removed id, and ids not in the list are ignored.
     * Removing inside the for-each works because a CopyOnWriteArrayList iterator walks a snapshot
     * and does not throw ConcurrentModificationException.
     */
    private void removeStreams(ZegoStreamInfo[] rm) {
        for (ZegoStreamInfo remove : rm) {
            for (String playing : playingStreams) {
                if (remove.streamID.equals(playing)) {
                    playingStreams.remove(playing);
                    break;
                }
            }
        }
    }

    /**
     * The array is always count + 1 long: slot 0 holds the local stream and each remote stream
     * fills one following slot. The remote slots get no layout coordinates.
     */
    public void updateMixStream() {
        // With a 720x1280 config and remote streams [a, b], count is 2 and the array is {local at
        // 0,0 to 720,1280, a, b}; with no remote streams it holds only the local stream at full
        // size.
        int count = playingStreams.size();
        ZegoMixStreamInfo[] allStreams = new ZegoMixStreamInfo[count + 1];//本地流+拉流数量

        if (count == 0) {
            ZegoMixStreamInfo local = new ZegoMixStreamInfo();
            local.streamID = publishStreamId;
            local.top = 0;
            local.left = 0;
            local.right = videoConfig.getWidth();
            local.bottom = videoConfig.getHeight();
            allStreams[0] = local;
        } else {
            ZegoMixStreamInfo local = new ZegoMixStreamInfo();
            local.streamID = publishStreamId;
            local.top = 0;
            local.left = 0;
            local.right = videoConfig.getWidth();
            local.bottom = videoConfig.getHeight();
            allStreams[0] = local;
            for (int i = 0; i < count; i++) {
                ZegoMixStreamInfo mix = new ZegoMixStreamInfo();
                mix.streamID = playingStreams.get(i);
                allStreams[i + 1] = mix;
            }
        }
        // The output list is rebuilt on each call with one URL target, so a changed targetUrl is
        // used from the next update on.
        mixConfig.inputStreamList = allStreams;
        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = targetUrl;
        // 可以指定多个 output
        mixConfig.outputList = new ZegoMixStreamOutput[]{output};
        // A new callback replaces the previous one on every update. When the result code is 0 and
        // exactly one remote stream is listed, that stream is also played directly with view mode
        // 1 and no view; with two or more, nothing is played here.
        streamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int i, String s, ZegoMixStreamResultEx zegoMixStreamResultEx) {
                if (i == 0 && playingStreams.size() == 1) {
                    liveRoom.setViewMode(1, playingStreams.get(0));
                    liveRoom.startPlayingStream(playingStreams.get(0), null);
                }
            }
        });
        // Uses the task id stored by startPublish; stopPublish later sends to the same id with an
        // empty input list.
        streamMixer.mixStreamEx(mixConfig, mixTaskId);
    }

    /**
     * Must be called before any mix update or stopPublish. Each call builds a fresh mixer and
     * config and replaces earlier ones. Output size equals the local rectangle used in
     * updateMixStream, so the local stream fills the frame.
     */
    public void initMixConfig(LiveConfig defaultConfig) {
        this.videoConfig = defaultConfig;
        streamMixer = new ZegoStreamMixer();
        mixConfig = new ZegoMixStreamConfig();
        mixConfig.channels = defaultConfig.getChannels();
        mixConfig.outputBitrate = defaultConfig.getOutputBitrate();
        mixConfig.outputFps = defaultConfig.getOutputFps();
        mixConfig.outputAudioBitrate = defaultConfig.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputWidth = defaultConfig.getWidth();
        mixConfig.outputHeight = defaultConfig.getHeight();
        mixConfig.outputBackgroundColor = 0x2F335300;
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false;
    }

    /**
     * Runs once until stopPublish clears isStarted; later calls return at once. Arguments that
     * StringUtils2.isEmpty rejects keep the stored value. The stream id also serves as user id and
     * user name.
     */
    public void startPublish(String userId, String id, String url, String room) {
        if (isStarted) return;
        isStarted = true;
        if (!StringUtils2.isEmpty(userId)) {
            this.publishStreamId = userId;
        }
        if (!StringUtils2.isEmpty(url)) {
            this.targetUrl = url;
        }
        if (!StringUtils2.isEmpty(room)) {
            this.roomId = room;
        }
        if (!StringUtils2.isEmpty(id)) {
            this.mixTaskId = id;
        }
        liveRoom.setLatencyMode(2);
        // With a headset connected, echo cancellation is switched on explicitly; otherwise only
        // the headset-triggered setting is turned off, and the general setting is left as it was.
        if (DeviceUtils2.isHeadsetConnected()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            liveRoom.enableAEC(true);
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }
        liveRoom.setZegoRoomCallback(roomCallback);
        liveRoom.setZegoLivePublisherCallback2(liveCallback);
        ZegoLiveRoom.setUser(publishStreamId, publishStreamId);
        if (CodecSupport.hardwareCodecAvailable) {
            liveRoom.setVideoCodecId(0, 0);
        }

        // Login completes asynchronously, so publishing and the first mix happen only in this
        // callback. The room id is also passed as the room name.
        liveRoom.switchRoom(roomId, roomId, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                // 登录房间完成
                if (i == 0) {
                    boolean success = LiveRoomManager.getInstance().getLiveRoom().startPublishing(publishStreamId, publishStreamId, 0, "android");
                    // 反馈推流错误
                    publishCallback.onError(success ? 0 : -105);
                    if (success) {
                        // Streams already in the room at login are added and mixed at once after
                        // setting renderer mode 1; later arrivals go through onStreamUpdated
                        // instead.
                        if (zegoStreamInfos.length > 0) {
                            //对方已先在房间推流
                            mixerCallback.setMode(1);
                            addStreams(zegoStreamInfos);
                            updateMixStream();
                        }

                    }
                } else {
                    publishCallback.onError(i);
                }
            }
        });

    }

    /**
     * Only isStarted and roomId depend on the started flag; the rest of the teardown runs on every
     * call, even without a prior start.
     */
    public void stopPublish() {
        if (isStarted) {
            isStarted = false;
            roomId = null;
        }
        liveRoom.setZegoRoomCallback(null);
        mixerCallback.setMode(0);
        // Only the first remote stream is stopped, matching the single stream the mix callback
        // starts playing.
        if (playingStreams.size() >= 1) {
            liveRoom.stopPlayingStream(playingStreams.get(0));
        }
        playingStreams.clear();
        // An empty input list is sent to the same task to clear the mix; a null task id becomes an
        // empty string first.
        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];
        if (mixTaskId == null) mixTaskId = "";
        streamMixer.mixStreamEx(mixConfig, mixTaskId);
        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
        mixerCallback.setListener(null);
    }
}

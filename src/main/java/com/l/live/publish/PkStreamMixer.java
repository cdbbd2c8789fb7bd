/*
 * Publishes the local anchor's stream and uses the SDK's stream mixer to combine it with at most
 * one peer stream into a single output URL. setup must run first to create the mixer, its config
 * and the hidden preview view. startPublish then stores the ids and layouts and logs in. Peer
 * streams found at login, or added and removed through the room callback, are tracked in
 * playingStreamIds, and each change re-runs updateMixStream. On a successful mix with one peer,
 * that method plays the peer in the preview and posts a layout event. stopPublish clears the
 * peers, sends a mix with no inputs and logs out.
 */
package com.l.live.publish;

import android.view.TextureView;

import com.event.BeautyEvent;
import com.stream.core.LiveConfig;
import com.l.c.render.CameraRenderer;
import com.stream.live.controller.LiveController;
import com.stream.live.room.CodecSupport;
import com.stream.live.room.LiveRoomManager;
import com.u.utils.AppSettings;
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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理流混合的开启
 */
public class PkStreamMixer {
    private LiveController.ErrorListener publishCallback;

    private TextureView previewView;

    private LiveConfig streamConfig;

    private ZegoStreamMixer mixer = null;
    private ZegoMixStreamConfig mixConfig = null;
    /**
     * Set by startPublish and cleared by stopPublish. While it is set, a further startPublish
     * returns immediately.
     */
    private volatile boolean publishing = false;

    private String mainStreamId;
    private String outputUrl;
    private String roomId;
    private String mixTaskId;

    private CameraRenderer listener;
    private ZegoLiveRoom liveRoom;
    private RoomCallbackListener roomCallback;
    private final IZegoLivePublisherCallback2 publisherCallback;
    /**
     * Peer stream ids, kept without duplicates. Copy-on-write iterators walk a snapshot, so
     * removeStreams can remove from the list while iterating it without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<String> playingStreamIds = new CopyOnWriteArrayList<>();

    /**
     * Playback volume for the peer stream. It starts from the saved setting and is persisted again
     * by setPlayVolume.
     */
    private int playVolume = AppSettings.getPlayVolume();

    /**
     * Once startPublish receives a layout, this holds exactly two entries: index 0 gives the local
     * stream's rectangle and the output size, index 1 gives the peer's rectangle.
     */
    private ArrayList<StreamConfig> layouts = new ArrayList<StreamConfig>();

    public PkStreamMixer(CameraRenderer listener, ZegoLiveRoom room, IZegoLivePublisherCallback2 publisherCallback, LiveController.ErrorListener publishCallback) {
        this.listener = listener;
        liveRoom = room;
        roomCallback = new RoomCallbackListener();
        this.publishCallback = publishCallback;
        this.publisherCallback = publisherCallback;

        // 设置拉流（播放）的回调
        liveRoom.setZegoLivePlayerCallback(null);
    }

    /**
     * 记录新增的流ID，已存在的不重复添加
     */
    private void addStreams(ZegoStreamInfo[] newStreams) {
        // Each new id is compared against the current list. An id repeated within newStreams is
        // still added only once, because the first add makes the later one a repeat.
        for (ZegoStreamInfo item : newStreams) {
            boolean isRepeat = false;
            for (String str : playingStreamIds) {
                if (str.equals(item.streamID)) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                playingStreamIds.add(item.streamID);
            }
        }
    }

    /**
     * Removes at most one entry per old stream. Ids that are not being tracked are ignored.
     */
    private void removeStreams(ZegoStreamInfo[] oldStreams) {
        for (ZegoStreamInfo item : oldStreams) {
            for (String str : playingStreamIds) {
                if (item.streamID.equals(str)) {
                    playingStreamIds.remove(str);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the whole mix request from playingStreamIds on every call. It needs setup to have
     * run (mixer, mixConfig, streamConfig, previewView). With exactly one peer it also needs the
     * two-entry layouts from startPublish, because it reads get(0) and get(1).
     */
    public void updateMixStream() {
        int size = playingStreamIds.size();
        // Two slots with exactly one peer, otherwise a single slot for the local stream.
        ZegoMixStreamInfo[] inputStreams = new ZegoMixStreamInfo[size == 1 ? 2 : 1];
        ZegoMixStreamInfo mixInput;
        // No peer or more than one: the local stream alone covers the whole output, 0,0 to the
        // configured width and height.
        if (size != 1) {
            mixInput = new ZegoMixStreamInfo();
            mixInput.streamID = mainStreamId;
            mixInput.top = 0;
            mixInput.left = 0;
            mixInput.right = streamConfig.getWidth();
            mixInput.bottom = streamConfig.getHeight();
            inputStreams[0] = mixInput;
        } else if (size == 1) {
            StreamConfig conf = layouts.get(0);
            mixInput = new ZegoMixStreamInfo();
            mixInput.streamID = mainStreamId;
            mixInput.top = conf.topMargin;
            mixInput.left = conf.leftMargin;
            mixInput.right = conf.rightMargin;
            mixInput.bottom = conf.bottomMargin;
            inputStreams[0] = mixInput;

            conf = layouts.get(1);
            ZegoMixStreamInfo mixInput2 = new ZegoMixStreamInfo();
            // Only the peer input gets playVolume; the local input's volume is not set here.
            mixInput2.volume = playVolume;
            mixInput2.streamID = playingStreamIds.get(0);
            mixInput2.top = conf.topMargin;
            mixInput2.left = conf.leftMargin;
            mixInput2.right = conf.rightMargin;
            mixInput2.bottom = conf.bottomMargin;
            inputStreams[1] = mixInput2;
        }

        // Only the input and output lists are replaced. Bitrate, fps and the other settings from
        // setup stay on mixConfig across calls.
        mixConfig.inputStreamList = inputStreams;

        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = outputUrl;
        mixConfig.outputList = new ZegoMixStreamOutput[]{output};

        // A new callback is registered before each request. It reads playingStreamIds when the
        // result arrives, and the count then may differ from the one used to build this request.
        mixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int errorCode, String mixStreamID, ZegoMixStreamResultEx streamResultEx) {
                if (errorCode == 0) {
                    if (playingStreamIds.size() == 1) {
                        // 通知切换到PK布局
                        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.CHANGE_LAYOUT_TO_PK_MODE, 1, false));

                        previewView.setVisibility(TextureView.VISIBLE);

                        // 播放第一路输入流
                        liveRoom.startPlayingStream(playingStreamIds.get(0), previewView);
                        liveRoom.setViewMode(1, playingStreamIds.get(0));
                    } else {
                        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.CHANGE_LAYOUT_TO_FULL_SCREEN));
                        previewView.setVisibility(TextureView.GONE);
                    }
                } else {
                    // On a mix error the preview is hidden and no layout event is posted.
                    previewView.setVisibility(TextureView.GONE);
                }
            }
        });

        mixer.mixStreamEx(mixConfig, mixTaskId);
    }

    /**
     * Must run before startPublish, updateMixStream, setPlayVolume's re-mix or stopPublish, since
     * all of these use mixer, mixConfig or previewView. The preview stays hidden until a mix with
     * one peer succeeds.
     */
    public void setup(LiveConfig conf, TextureView view) {
        streamConfig = conf;
        previewView = view;
        view.setVisibility(TextureView.GONE);

        // 混流功能打开
        mixer = new ZegoStreamMixer();

        // 设置混流配置
        mixConfig = new ZegoMixStreamConfig();
        mixConfig.channels = conf.getChannels();

        // 生成混流配置，参数说明如下：
        // inputStreamList:混流输入流列表；
        // outputList:混流输出列表；
        // outputWidth:混流结果视频宽度;
        // outputHeight:混流结果视频高度;
        // outputFps:输出视频帧率;
        // outputBitrate:输出视频码率;
        mixConfig.outputBitrate = conf.getBitrate();
        mixConfig.outputFps = conf.getFps();
        mixConfig.outputAudioBitrate = conf.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputBackgroundColor = 0x2f335300;
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false; // 是否包含音浪
    }

    /**
     * Does nothing while no peer is being played; in that case nothing is stored or saved.
     * Otherwise it saves the value, applies it to the peer's playback and re-sends the mix so the
     * peer input carries the new volume.
     */
    public void setPlayVolume(int playVolume) {
        if (playingStreamIds.size() > 0) {
            this.playVolume = playVolume;

            AppSettings.savePlayVolume(playVolume);

            liveRoom.setPlayVolume(playVolume, playingStreamIds.get(0));
            updateMixStream();
        }
    }

    /**
     * @param streamId 主流ID
     * @param taskId   混流任务ID
     * @param url      混流合并后的流推流地址
     * @param room     房间号
     * @param dic      要合并的流，第一个为主播的
     */
    public void startPublish(String streamId, String taskId, String url, String room, ArrayList<StreamConfig> dic) {
        // Only the first call takes effect until stopPublish clears the flag.
        if (publishing) return;
        publishing = true;

        // A null dic keeps the earlier layouts and output size. A non-null list must have exactly
        // two entries, otherwise a RuntimeException is thrown.
        if (dic != null) {
            if (dic.size() != 2) {
                throw new RuntimeException("输入流数量配置异常");
            }
            layouts = dic;
            int outputWidth = layouts.get(0).width;
            int outputHeight = layouts.get(0).height;

            // 混流输出视频分辨率取第一路的宽高
            mixConfig.outputWidth = outputWidth;
            mixConfig.outputHeight = outputHeight;
        }

        // Empty ids, url and room keep the values stored by an earlier call.
        if (!StringUtils2.isEmpty(streamId)) {
            mainStreamId = streamId;
        }

        if (!StringUtils2.isEmpty(url)) {
            outputUrl = url;
        }

        if (!StringUtils2.isEmpty(room)) {
            roomId = room;
        }

        if (!StringUtils2.isEmpty(taskId)) {
            mixTaskId = taskId;
        }

        // 设置推流端延时模式
        liveRoom.setLatencyMode(2);
        if (DeviceUtils2.needAec()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            liveRoom.enableAEC(true);
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }

        // This callback delivers the stream add and remove updates that drive re-mixing.
        liveRoom.setZegoRoomCallback(roomCallback);

        // 设置发布（推流）的回调
        liveRoom.setZegoLivePublisherCallback2(publisherCallback);

        // 设置主播身份信息
        ZegoLiveRoom.setUser(mainStreamId, mainStreamId);

        // 按条件设置视频编码器
        if (CodecSupport.hardwareCodecAvailable) {
            liveRoom.setVideoCodecId(0, 0);
        }

        liveRoom.loginRoom(roomId, roomId, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamInfo) {
                if (errorCode == 0) {
                    boolean success = LiveRoomManager.getInstance().getLiveRoom().startPublishing(mainStreamId, mainStreamId, 0, "android");
                    // Reports 0 on success and -105 when publishing could not start; a failed
                    // login reports its error code.
                    publishCallback.onError(success ? 0 : -105);

                    // Peers already in the room at login are added and mixed at once; later
                    // arrivals come through onStreamUpdated.
                    if (success && streamInfo.length > 0) {
                        listener.setMode(1);

                        addStreams(streamInfo);
                        updateMixStream();
                    }
                } else {
                    publishCallback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Teardown runs even when not publishing, so setup must have been called first. The room
     * callback is detached before the lists are cleared, so later stream updates no longer trigger
     * a re-mix. The peer playback is stopped before the list holding its id is cleared.
     */
    public void stopPublish() {
        if (publishing) {
            publishing = false;
            // roomId is cleared only when publishing was active. After that, a startPublish with
            // an empty room leaves it null.
            roomId = null;
        }

        liveRoom.setZegoRoomCallback(null);

        listener.setMode(0);

        if (playingStreamIds.size() >= 1) {
            liveRoom.stopPlayingStream(playingStreamIds.get(0));
        }

        playingStreamIds.clear();
        previewView.setVisibility(TextureView.GONE);

        // The mix is re-sent with no inputs under the same task id, before publishing stops and
        // the room is left.
        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];
        if (mixTaskId == null) {
            mixTaskId = "";
        }
        mixer.mixStreamEx(mixConfig, mixTaskId);

        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
        listener.setListener(null);
    }

    /**
     * Only onStreamUpdated acts on its event; the other room events are received and ignored.
     */
    private class RoomCallbackListener implements IZegoRoomCallback {
        @Override
        public void onDisconnect(int i, String s) {

        }

        @Override
        public void onKickOut(int i, String s, String s1) {

        }

        @Override
        public void onReconnect(int i, String s) {

        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfo, String s) {
            // The code treats 2001 as streams added and 2002 as streams removed. Each update sets
            // the renderer mode (1 on add, 0 on remove) before re-mixing, and a removal sets 0
            // even if another peer remains.
            if (type == 2001) {
                addStreams(streamInfo);
                listener.setMode(1);
                updateMixStream();
            } else if (type == 2002) {
                removeStreams(streamInfo);
                listener.setMode(0);
                updateMixStream();
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }

        @Override
        public void onTokenWillExpired(String s, int i) {

        }

        @Override
        public void onNetworkQuality(String s, int i, int i1) {

        }
    }
}

/*
 * Links a renderer and an error listener to the shared live room from LiveRoomManager, and turns
 * that room's microphone on as soon as it is constructed. It also sets up per-instance state: a
 * room id, a list of stream infos with two counters, a video frame queue, a mic flag and a 20-slot
 * float array for audio levels.
 */
package com.l.live.capture;

import android.os.Handler;

import com.media.laifeng.user.render.Renderer;
import com.stream.core.LiveConfig;
import com.stream.live.VideoFrameQueue;
import com.stream.live.controller.LiveController;
import com.stream.live.room.LiveRoomManager;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;

public class RoomStreamTracker {
    private String roomId = "";
    private final Handler handler = new Handler();

    private ArrayList<ZegoStreamInfo> streamInfos = new ArrayList<>();
    private int streamCount = 0;
    private int pendingCount = 0;

    private final ZegoLiveRoom liveRoom;
    private final LiveController.ErrorListener publishCallback;
    private final Renderer user;
    private final VideoFrameQueue helper;

    private boolean micEnabled;

    private final float[] audioLevels = new float[20];

    public RoomStreamTracker(Renderer user, LiveController.ErrorListener publishCallback) {
        new Handler();
        this.user = user;
        liveRoom = LiveRoomManager.getInstance().getLiveRoom();
        // This acts on the shared room instance, so the mic is enabled for every user of that
        // room, not only for this tracker.
        liveRoom.enableMic(true);

        this.publishCallback = publishCallback;
        helper = new VideoFrameQueue();

        micEnabled = false;
    }

    public void onStreamConfigChanged(LiveConfig conf) {
    }
}

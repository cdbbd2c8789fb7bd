/*
 * Gets the shared live room, clears its playback callback and registers a texture capture factory
 * as the external video source. setMuted then switches the capture volume between 0 and 100.
 */
package com.l.live.capture;

import com.stream.live.controller.LiveController;
import com.stream.live.room.LiveRoomManager;
import com.video.capture.TextureCaptureFactory;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * 控制采集音量，并设置外部视频采集
 */
public class CaptureMuteController {
    private String streamId = "";
    private final ZegoLiveRoom liveRoom;
    private final TextureCaptureFactory videoCapture;

    public CaptureMuteController(LiveController.ErrorListener errorListener) {
        liveRoom = LiveRoomManager.getInstance().getLiveRoom();

        // 设置拉流（播放）的回调
        liveRoom.setZegoLivePlayerCallback(null);

        videoCapture = new TextureCaptureFactory();
        ZegoExternalVideoCapture.setVideoCaptureFactory(videoCapture, 0);
    }

    /**
     * Muting sets the capture volume to 0 and leaves the microphone on. Unmuting always restores
     * 100, not whatever level was set before.
     */
    public void setMuted(boolean isMuted) {
        if (isMuted) {
            liveRoom.setCaptureVolume(0);
        } else {
            liveRoom.setCaptureVolume(100);
        }
    }
}

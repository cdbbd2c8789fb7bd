// Stand-in for the Zego live-room SDK (com.zego.*), which no registry serves. Plain stand-in: no
// media server is reached, nothing is published or played, and no callback is fired.
package com.zego.zegoliveroom;

import android.view.View;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;

import java.util.Map;

public class ZegoLiveRoom {

    private static String userId;
    private static String userName;

    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback2 publisherCallback;
    private IZegoLivePlayerCallback playerCallback;

    public ZegoLiveRoom() {
    }

    public static boolean setUser(String userID, String userName) {
        ZegoLiveRoom.userId = userID;
        ZegoLiveRoom.userName = userName;
        return true;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherCallback2(IZegoLivePublisherCallback2 callback) {
        publisherCallback = callback;
        return true;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
        return true;
    }

    /** No media server is reached: the login is not started and its callback never fires. */
    public boolean loginRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        return false;
    }

    /** As loginRoom: not started. */
    public boolean switchRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        return false;
    }

    public boolean logoutRoom() {
        return true;
    }

    /** Nothing is published. */
    public boolean startPublishing(String streamID, String title, int flag, String params) {
        return false;
    }

    public boolean stopPublishing() {
        return true;
    }

    /** Nothing is played. */
    public boolean startPlayingStream(String streamID, View view) {
        return false;
    }

    public boolean stopPlayingStream(String streamID) {
        return true;
    }

    /**
     * From here down, the calls accept their arguments but change nothing, and those that return a
     * value always report success. The Zego SDK applies each of these settings to its engine.
     */
    public void setPublishConfig(Map<String, Object> config) {
    }

    public boolean setLatencyMode(int mode) {
        return true;
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
    }

    public boolean enableAEC(boolean enable) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean setVideoCodecId(int codecId, int channelIndex) {
        return true;
    }

    public boolean setViewMode(int mode, String streamID) {
        return true;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        return true;
    }

    public boolean setCaptureVolume(int volume) {
        return true;
    }
}

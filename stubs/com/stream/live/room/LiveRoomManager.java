/*
 * Stand-in for the live-streaming SDK's room holder (com.stream.live.room.LiveRoomManager), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.live.room;

import com.zego.zegoliveroom.ZegoLiveRoom;

public class LiveRoomManager {
    private static final LiveRoomManager INSTANCE = new LiveRoomManager();
    private final ZegoLiveRoom liveRoom = new ZegoLiveRoom();

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }
}

/*
 * Publishes the local camera stream to a CDN target through the shared room SDK. startCdnPublish
 * derives anchor and room ids from one origin id, configures the room, logs in, and starts
 * publishing only after a successful login. It reports the outcome through the error listener.
 * stopCdnPublish undoes this in order: it stops publishing, logs out, then detaches the renderer's
 * listener.
 */
package com.l.live.publish;

import com.l.c.render.CameraRenderer;
import com.stream.live.controller.LiveController;
import com.stream.live.room.CodecSupport;
import com.stream.live.room.LiveRoomManager;
import com.u.utils.DeviceUtils2;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class CdnPublisher {
    private final CameraRenderer listener;
    private final ZegoLiveRoom liveRoom;
    private final LiveController.ErrorListener publishCallback;
    private final IZegoLivePublisherCallback2 publisherCallback;

    public CdnPublisher(CameraRenderer controller, ZegoLiveRoom liveRoom, IZegoLivePublisherCallback2 publisherCallback, LiveController.ErrorListener publishCallback) {
        listener = controller;
        this.liveRoom = liveRoom;
        this.publishCallback = publishCallback;
        this.publisherCallback = publisherCallback;
    }

    public void startCdnPublish(String originId, String bizType) {

        listener.setMode(0);

        // Example: originId "42" gives "liveanchor_42", used as user id, user name and stream id,
        // and "liveroom_42", used as both room id and room name.
        String anchorId = "liveanchor_" + originId;
        String roomId = "liveroom_" + originId;

        Map<String, Object> configMap = new HashMap<>();
        // bizType is passed through unchanged as the publish_cdn_target value. It is set before
        // login, so it is already in place when publishing starts inside the login callback.
        configMap.put("publish_cdn_target", bizType);
        liveRoom.setPublishConfig(configMap);

        liveRoom.setZegoRoomCallback(null);
        liveRoom.setZegoLivePublisherCallback2(publisherCallback);

        liveRoom.setLatencyMode(2);

        // Full AEC is switched on only on devices that need it. Otherwise only the
        // headset-detected AEC is turned off, and enableAEC is not called.
        if (DeviceUtils2.needAec()) {
            liveRoom.enableAECWhenHeadsetDetected(true);
            liveRoom.enableAEC(true);
        } else {
            liveRoom.enableAECWhenHeadsetDetected(false);
        }

        ZegoLiveRoom.setUser(anchorId, anchorId);

        if (CodecSupport.hardwareCodecAvailable) {
            liveRoom.setVideoCodecId(0, 0);
        }

        liveRoom.loginRoom(roomId, roomId, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamInfo) {
                if (errorCode == 0) {
                    // Publishing is attempted only after login returns error code 0. The stream id
                    // equals the anchor id.
                    boolean success = LiveRoomManager.getInstance().getLiveRoom().startPublishing(anchorId, anchorId, 4, "android");
                    // Reports 0 on success and -105 on failure; a failed login reports its error code.
                    publishCallback.onError(success ? 0 : -105);
                } else {
                    publishCallback.onError(errorCode);
                }
            }
        });
    }

    /**
     * This does not reset the renderer mode, which startCdnPublish set to 0.
     */
    public void stopCdnPublish() {
        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
        listener.setListener(null);
    }
}

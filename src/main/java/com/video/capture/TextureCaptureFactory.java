/*
 * Keeps the latest device created here and forwards pushed texture ids to it, dropping them when
 * none exists or after destroy clears it.
 */
package com.video.capture;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class TextureCaptureFactory extends ZegoVideoCaptureFactory {
    private TextureCaptureDevice currentDevice;

    public void pushTexture(int textureId){
        if (currentDevice != null){
            currentDevice.drawFrame(textureId);
        }
    }

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        currentDevice = new TextureCaptureDevice();
        return currentDevice;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
       currentDevice = null;
    }
}

// Stand-in for the Zego live-room SDK (com.zego.*), which no registry serves. Plain stand-in: no
// media server is reached, nothing is published or played, and no callback is fired.
package com.zego.zegoavkit2;

public class ZegoExternalVideoCapture {

    private static ZegoVideoCaptureFactory factory;

    /** Keeps the factory; the stand-in SDK never asks it for a device. */
    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory captureFactory, int channelIndex) {
        // channelIndex is ignored. One factory is kept for every channel, and each call replaces
        // the last.
        factory = captureFactory;
    }
}

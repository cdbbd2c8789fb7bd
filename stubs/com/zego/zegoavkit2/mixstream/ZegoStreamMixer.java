// Stand-in for the Zego live-room SDK (com.zego.*), which no registry serves. Plain stand-in: no
// media server is reached, nothing is published or played, and no callback is fired.
package com.zego.zegoavkit2.mixstream;

public class ZegoStreamMixer {

    private IZegoMixStreamExCallback callback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        this.callback = callback;
    }

    /** No mix server is reached: the request is not sent and the callback never fires. */
    public boolean mixStreamEx(ZegoMixStreamConfig config, String mixStreamID) {
        return false;
    }
}

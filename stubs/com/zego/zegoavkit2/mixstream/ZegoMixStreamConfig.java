// Stand-in for the Zego live-room SDK (com.zego.*), which no registry serves. Plain stand-in: no
// media server is reached, nothing is published or played, and no callback is fired.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public ZegoMixStreamInfo[] inputStreamList;
    public ZegoMixStreamOutput[] outputList;
    public int outputWidth;
    public int outputHeight;
    public int outputFps;
    public int outputBitrate;
    public int outputAudioBitrate;
    public int outputRateControlMode;
    public int outputBackgroundColor;
    public int outputAudioConfig;
    public int channels;
    public boolean withSoundLevel;
}

/*
 * Stand-in for the live-streaming SDK's stream settings (com.stream.core.LiveConfig), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.core;

public class LiveConfig {
    private int width = 720;
    private int height = 1280;
    private int fps = 15;
    private int channels = 1;
    private int bitrate = 800 * 1000;
    private int audioBitrate = 48 * 1000;
    private String quality;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getOutputBitrate() {
        return bitrate;
    }

    public int getOutputFps() {
        return fps;
    }
}

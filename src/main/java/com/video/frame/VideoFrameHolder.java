package com.video.frame;

import com.zego.zegoavkit2.entities.VideoFrame;

/**
 * Holder for one reusable frame; getFrame returns it only after reset has enabled it with a fresh
 * frame.
 */
public class VideoFrameHolder {

    private volatile VideoFrame frame = new VideoFrame();

    private boolean enabled = false;

    public VideoFrame getFrame() {
        try {
            return enabled ? frame : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void reset() {
        frame = new VideoFrame();
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}

package com.video.frame;

import com.zego.zegoavkit2.entities.VideoFrame;

/**
 * Holder for one reusable frame; getFrame returns it only after reset has enabled it, and reset
 * also drops the frame, so it then returns null.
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
        frame = null;
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}

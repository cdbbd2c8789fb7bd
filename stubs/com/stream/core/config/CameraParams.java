/*
 * Stand-in for the live-streaming SDK's camera size and frame rate (com.stream.core.config.CameraParams), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.core.config;

public class CameraParams {
    public final int width;
    public final int height;
    public final int fps;

    private CameraParams(Builder builder) {
        width = builder.width;
        height = builder.height;
        fps = builder.fps;
    }

    public static class Builder {
        private int width;
        private int height;
        private int fps;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public CameraParams build() {
            return new CameraParams(this);
        }
    }
}

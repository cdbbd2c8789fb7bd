/*
 * Stand-in for the live-streaming SDK's camera setup (com.stream.core.config.CameraConfig), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.core.config;

public class CameraConfig {
    public enum Orientation { PORTRAIT, LANDSCAPE }

    public enum Facing { FRONT, BACK }

    public final Orientation orientation;
    public final Facing facing;

    private CameraConfig(Builder builder) {
        orientation = builder.orientation;
        facing = builder.facing;
    }

    public static class Builder {
        private Orientation orientation = Orientation.PORTRAIT;
        private Facing facing = Facing.FRONT;

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setFacing(Facing facing) {
            this.facing = facing;
            return this;
        }

        public CameraConfig build() {
            return new CameraConfig(this);
        }
    }
}

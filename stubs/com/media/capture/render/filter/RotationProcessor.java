/*
 * Stand-in for the live-streaming SDK's rotation stage (com.media.capture.render.filter.RotationProcessor), which no registry serves. GL rendering is a renderer
 * that this project does not rebuild: this plain stand-in hands textures on unchanged.
 */
package com.media.capture.render.filter;

public class RotationProcessor {
    private int rotation;

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int process(int textureId, boolean flip) {
        return textureId;
    }

    public void updateRotation() {
    }

    public void release() {
    }
}

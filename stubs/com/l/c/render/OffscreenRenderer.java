/*
 * Stand-in for the live-streaming SDK's offscreen GL stage (com.l.c.render.OffscreenRenderer), which no registry serves. GL rendering is a renderer
 * that this project does not rebuild: this plain stand-in hands textures on unchanged.
 */
package com.l.c.render;

public class OffscreenRenderer {
    private final boolean mirror;

    public OffscreenRenderer(boolean mirror) {
        this.mirror = mirror;
    }

    public int renderFilter(int textureId) {
        return textureId;
    }

    public void initIfNeeded() {
    }

    public void release() {
    }
}

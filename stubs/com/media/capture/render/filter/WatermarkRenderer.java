/*
 * Stand-in for the live-streaming SDK's overlay stage (com.media.capture.render.filter.WatermarkRenderer), which no registry serves. GL rendering is a renderer
 * that this project does not rebuild: this plain stand-in hands textures on unchanged.
 */
package com.media.capture.render.filter;

import com.media.capture.render.overlay.TextureQuad;

import java.util.List;

public class WatermarkRenderer {
    private List<TextureQuad> overlays;

    public int render(int width, int height, int textureId, boolean timed) {
        return textureId;
    }

    public void setOverlays(List<TextureQuad> overlays) {
        this.overlays = overlays;
    }

    public void updatePositions() {
    }

    public void release() {
    }
}

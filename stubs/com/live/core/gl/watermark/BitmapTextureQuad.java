/*
 * Stand-in for the live-streaming SDK's bitmap overlay (com.live.core.gl.watermark.BitmapTextureQuad), which no registry serves. GL rendering is a renderer
 * that this project does not rebuild: this plain stand-in hands textures on unchanged.
 */
package com.live.core.gl.watermark;

import com.media.capture.render.overlay.TextureQuad;

public class BitmapTextureQuad extends TextureQuad {
    private AspectFitMapper mapper;

    public void setMapper(AspectFitMapper mapper) {
        this.mapper = mapper;
    }
}

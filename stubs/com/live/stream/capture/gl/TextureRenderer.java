/*
 * Stand-in for the live-streaming SDK's GL texture drawer (com.live.stream.capture.gl.TextureRenderer); it draws nothing, which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.live.stream.capture.gl;

public class TextureRenderer {
    public void drawTexture(int textureId, float[] transform, int textureWidth, int textureHeight, int x, int y,
            int width, int height) {
    }

    public void release() {
    }
}

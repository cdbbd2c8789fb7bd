/*
 * Stand-in for the live-streaming SDK's overlay picture (com.media.capture.render.overlay.TextureQuad), which no registry serves. GL rendering is a renderer
 * that this project does not rebuild: this plain stand-in hands textures on unchanged.
 */
package com.media.capture.render.overlay;

public class TextureQuad {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

/*
 * Stand-in for the live-streaming SDK's overlay placement (com.live.core.gl.watermark.AspectFitMapper), which no registry serves. GL rendering is a renderer
 * that this project does not rebuild: this plain stand-in hands textures on unchanged.
 */
package com.live.core.gl.watermark;

import android.graphics.Bitmap;

public class AspectFitMapper {
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private int x;
    private int y;

    public AspectFitMapper(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public void setSize(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

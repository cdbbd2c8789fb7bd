/*
 * Holds the filters used for one render pass and the sizes they draw at. initShaders must run on
 * the GL thread before render, and resize must too, since width and height start at 0 and a 0 by 0
 * viewport shows nothing. render draws the given texture full screen through the pass-through
 * filter; resize also rebuilds an offscreen texture and lets the game filter resize its
 * framebuffer.
 */
package com.media.laifeng.user.filter;

import android.opengl.GLES20;

public class FilterChain
{
    private int width;
    private int height;
    private final PassThroughFilter passThroughFilter;
    /**
     * One-element arrays so the glGen and glDelete calls can write the names in place.
     */
    private final int[] fboHandles;
    private final int[] textureHandles;
    private final GameFilter gameFilter;

    public FilterChain() {
        this.fboHandles = new int[1];
        this.textureHandles = new int[1];
        this.width = 0;
        this.height = 0;
        this.passThroughFilter = new PassThroughFilter();
        this.gameFilter = new GameFilter();
    }

    public void render(final int textureId) {
        // The viewport is set here on each frame, so a resize takes effect on the next render.
        GLES20.glViewport(0, 0, this.width, this.height);
        this.passThroughFilter.draw(textureId);
    }

    /**
     * width and height are the on-screen viewport. textureWidth and textureHeight size the
     * offscreen texture and the game filter's framebuffer.
     */
    public void resize(final int width, final int height, final int textureWidth, final int textureHeight) {
        this.width = width;
        this.height = height;
        // Old names are deleted before new ones are made; on the first call they are 0, which
        // glDelete ignores.
        GLES20.glDeleteFramebuffers(1, this.fboHandles, 0);
        GLES20.glDeleteTextures(1, this.textureHandles, 0);
        GLES20.glGenFramebuffers(1, this.fboHandles, 0);
        GLES20.glGenTextures(1, this.textureHandles, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureHandles[0]);
        GLES20.glTexImage2D
                (
                        GLES20.GL_TEXTURE_2D,
                        0,
                        GLES20.GL_RGBA,
                        textureWidth,
                        textureHeight,
                        0,
                        GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE,
                        null
                );
        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
        );
        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
        );
        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
        );
        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
        );
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The game filter rebuilds its framebuffer only when textureWidth or textureHeight differ
        // from the previous values.
        this.gameFilter.updateSize(textureWidth, textureHeight);
    }

    public void initShaders() {
        this.passThroughFilter.initShaders();
        this.gameFilter.initShaders();
    }
}

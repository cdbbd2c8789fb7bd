/*
 * Composes one offscreen frame from three layers: the input texture, an RTC video frame and a game
 * video frame. draw binds the framebuffer sized by updateSize and clears it. It then draws the
 * input texture in the left half of the band set by BaseFilter, the RTC frame in the right half,
 * and the game frame across the full width, each later layer over the earlier ones. The two frame
 * textures are created on first use and refilled from the frame's first buffer on every draw. The
 * result is read through getOutputTexture.
 */
package com.media.laifeng.user.filter;

import android.opengl.GLES20;

import com.l.c.render.BufferUtils;
import com.zego.zegoavkit2.entities.VideoFrame;

public class GameFilter extends BaseFilter
{
    /**
     * -1 until the first RTC frame creates the texture; the same texture is reused after that.
     */
    private int rtcTextureId;
    private int gameTextureId;
    /**
     * Size of the current framebuffer; both start at 0.
     */
    private int frameWidth;
    private int frameHeight;

    public GameFilter() {
        this.gameTextureId = -1;
        this.rtcTextureId = -1;
    }

    public void draw(final int textureId, final VideoFrame rtcFrame, final VideoFrame gameFrame) {
        this.attachFramebuffer();
        this.prepareDraw();
        this.bindInputTexture(
                GLES20.GL_TEXTURE_2D,
                textureId
        );
        // Order matters: later quads are drawn over this one, so swapping the calls changes which
        // layer ends up on top.
        this.drawQuad(this.vboFbo, this.vboTexCoord);
        this.drawRtcTexture(rtcFrame);
        this.drawGameTexture(gameFrame);
        this.unbindFramebuffer();
    }

    public void drawGameTexture(final VideoFrame videoFrame) {
        // A missing frame or an empty first buffer skips the layer before any GL call, so draw
        // still produces the input and the other layer.
        if (videoFrame == null || videoFrame.byteBuffers[0] == null) {
            return;
        }
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glEnableVertexAttribArray(this.coordHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboFboFull);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboTexCoord);
        GLES20.glVertexAttribPointer(this.coordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // The texture is made once with linear filtering and edge clamping; later frames only
        // rebind it.
        if (this.gameTextureId == -1) {
            final int[] array = {
                    0
            };
            GLES20.glGenTextures(1, array, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, array[0]);
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR
            );
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR
            );
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE
            );
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE
            );
            this.gameTextureId = array[0];
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.gameTextureId);
        }
        // Each call re-specifies the whole texture at the frame's size, so frames of changing size
        // work; the buffer must hold width times height times 4 bytes, for example 3,686,400 bytes
        // at 720 by 1280.
        GLES20.glTexImage2D
                (
                        GLES20.GL_TEXTURE_2D,
                        0,
                        GLES20.GL_RGBA,
                        videoFrame.width,
                        videoFrame.height,
                        0,
                        GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE,
                        videoFrame.byteBuffers[0]
                );
        // Blending is on only for this draw: the frame's alpha lets lower layers show through, and
        // it is switched off again before returning.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Within draw, binding the frame texture replaced the input texture on unit 0, which is
        // still the sampler's unit.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.coordHandle);
        BufferUtils.checkGlError("game filter drawGameTextureRgb");
    }

    public void drawRtcTexture(final VideoFrame videoFrame) {
        if (videoFrame == null || videoFrame.byteBuffers[0] == null) {
            return;
        }
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glEnableVertexAttribArray(this.coordHandle);
        // Positions come from the right-half band; the texture coordinates are unflipped.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboFboFlipped);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboTexCoord);
        GLES20.glVertexAttribPointer(this.coordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        if (this.rtcTextureId == -1) {
            final int[] array = {
                    0
            };
            GLES20.glGenTextures(1, array, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, array[0]);
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR
            );
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR
            );
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE
            );
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE
            );
            this.rtcTextureId = array[0];
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.rtcTextureId);
        }
        GLES20.glTexImage2D
                (
                        GLES20.GL_TEXTURE_2D,
                        0,
                        GLES20.GL_RGBA,
                        videoFrame.width,
                        videoFrame.height,
                        0,
                        GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE,
                        videoFrame.byteBuffers[0]
                );
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.coordHandle);
        BufferUtils.checkGlError("game filter drawRtcTextureRgb");
    }

    /**
     * Returns -1 until updateSize has built the framebuffer.
     */
    public int getOutputTexture() {
        return this.fboTextures[0];
    }

    /**
     * Rebuilds only on a size change. Example: updateSize(720, 1280) twice creates the framebuffer
     * once, while a first call with 0 and 0 matches the initial values and creates nothing.
     */
    protected void updateSize(final int width, final int height) {
        if (this.frameWidth != width || this.frameHeight != height) {
            this.frameWidth = width;
            this.frameHeight = height;
            this.initFramebuffer(
                    width,
                    height
            );
        }
    }

    /**
     * Uses the same shader assets as the pass-through filter.
     */
    public void initShaders() {
        this.initProgram(
                "base_vertex.glsl",
                "base_fragment.glsl"
        );
    }
}

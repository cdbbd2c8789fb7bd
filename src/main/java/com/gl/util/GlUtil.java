/*
 * Static OpenGL ES 2.0 helpers: checkGlError turns a pending GL error into a RuntimeException,
 * createFloatBuffer packs floats into a native-order direct buffer, and createTexture and
 * createFramebuffer generate and configure GL objects, leaving them bound. The GL calls need a
 * current GL context on the calling thread.
 */
package com.gl.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/*Helper methods for OpenGL ES errors, buffers, textures and framebuffers.*/
public class GlUtil {

    public static void checkGlError(String op) {
        // glGetError returns and clears one error flag per call, so a single check may leave other
        // recorded errors pending.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": GLES20 error: " + error);
        }
    }
    /** Helper method for creating a float buffer. */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        // Native byte order lets GL read the floats as written.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        // Rewinding to 0 makes readers start at the first coordinate rather than after the last
        // one written.
        fb.position(0);
        return fb;
    }
    /**
     * Generate a Texture ID
     *
     * @return  texture ID
     */
    public static int createTexture(int texture) {
        int[] texIds = new int[1];
        GLES20.glGenTextures(1, texIds, 0);
        GLES20.glBindTexture(texture, texIds[0]);
        GLES20.glTexParameterf(texture,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(texture,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(texture,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(texture,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("generateTexture");
        return texIds[0];
    }

    /**
     * Here the argument is an existing 2D texture id, attached as color attachment 0 of the new,
     * still bound framebuffer.
     */
    public static int createFramebuffer(int texture) {
        int[] FrameBuffers;
        FrameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, FrameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer yields -1 instead of an id, and the error check below is
        // skipped, so callers have to test for -1.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            return -1;
        }
        GlUtil.checkGlError("generateFrameBuffer");
        return FrameBuffers[0];
    }
}

/*
 * Base for GLES 2 filters that draw a textured quad, either to the screen or into an offscreen
 * texture held by a framebuffer. The constructor only fills vertex arrays; initProgram must then
 * run on the GL thread to upload six vertex buffers, load the shader program and look up its
 * locations. A draw calls prepareDraw to clear the target and select the program, bindInputTexture
 * to bind the source on unit 0, and drawQuad with a position buffer and a coordinate buffer.
 * Offscreen subclasses call initFramebuffer to size the target, then wrap their draws in
 * attachFramebuffer and unbindFramebuffer.
 */
package com.media.laifeng.user.filter;

import android.opengl.GLES20;

import com.AppContext;
import com.l.c.render.BufferUtils;
import com.u.utils.DisplayUtils;

public abstract class BaseFilter {
    /**
     * Single-element arrays so the glGen and glDelete calls can write the names in place; -1 marks
     * that none has been generated yet.
     */
    protected final int[] fboIds;
    protected int program;
    protected int vboQuad;
    protected int vboFlipped;
    protected int vboTexCoord;
    protected int vboFbo;
    protected int vboFboFlipped;
    protected int vboFboFull;
    protected final int[] rboIds;
    protected int positionHandle;
    protected int coordHandle;
    protected int textureHandle;
    /**
     * Twice DisplayUtils.ratio; the offscreen quads use it as the top edge of their vertical band.
     */
    protected float texelSize;
    protected float[] quadVertices;
    protected float[] flippedTexCoords;
    protected float[] texCoords;
    protected float[] fboVertices;
    protected float[] fboFlippedTexCoords;
    protected float[] fboFullTexCoords;
    protected final int[] fboTextures;

    public BaseFilter() {
        this.program = -1;
        // Example: with a ratio of 0.5, n is 1, so the band runs from y 0 to 1, the top half of
        // clip space.
        final float n = 2.0f * DisplayUtils.ratio;
        this.texelSize = n;
                // Full-screen strip in clip space, with corners in the order bottom-left,
                // bottom-right, top-left, top-right.
                this.quadVertices = new float[] {
                -1.0f,
                -1.0f,
            1.0f,
                -1.0f,
                -1.0f,
            1.0f,
            1.0f,
            1.0f
    };
        // Same corner order as texCoords but with v swapped, so a quad drawn with it shows its
        // texture upside down.
        this.flippedTexCoords = new float[] {
                0.0f,
            1.0f,
            1.0f,
            1.0f,
                0.0f,
                0.0f,
            1.0f,
                0.0f
    };
        this.texCoords = new float[] {
                0.0f,
                0.0f,
            1.0f,
                0.0f,
                0.0f,
            1.0f,
            1.0f,
            1.0f
    };
        // Left half in x (-1 to 0) with y from n-1 to n; GameFilter draws its input texture with
        // these positions.
        this.fboVertices = new float[] {
                -1.0f,
                n - 1.0f,
                0.0f,
                n - 1.0f,
                -1.0f,
                n,
                0.0f,
                n
    };
        // Right half in x (0 to 1) over the same band; GameFilter feeds it as positions, not
        // coordinates.
        this.fboFlippedTexCoords = new float[] {
                0.0f,
                n - 1.0f,
            1.0f,
                n - 1.0f,
                0.0f,
                n,
            1.0f,
                n
    };
        // Full width (-1 to 1) over the same band, also fed as positions by GameFilter.
        this.fboFullTexCoords = new float[] {
                -1.0f,
                n - 1.0f,
            1.0f,
                n - 1.0f,
                -1.0f,
                n,
            1.0f,
                n
    };
        this.fboIds = new int[] {
                -1
    };
        this.rboIds = new int[] {
                -1
    };
        this.fboTextures = new int[] {
                -1
    };
    }

    /**
     * Attaches the color texture and depth renderbuffer each time the framebuffer is bound, so
     * both are on it before any draw.
     */
    protected void attachFramebuffer() {
        GLES20.glBindFramebuffer(
                GLES20.GL_FRAMEBUFFER,
                this.fboIds[0]
        );
        GLES20.glFramebufferTexture2D
                (
                        GLES20.GL_FRAMEBUFFER,
                        GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D,
                        this.fboTextures[0],
                        0
                );
        GLES20.glFramebufferRenderbuffer
                (
                        GLES20.GL_FRAMEBUFFER,
                        GLES20.GL_DEPTH_ATTACHMENT,
                        GLES20.GL_RENDERBUFFER,
                        this.rboIds[0]
                );
    }

    /**
     * Must run after prepareDraw: glUniform1i sets the sampler on the program in use, pointing it
     * at unit 0 where the texture was just bound.
     */
    protected void bindInputTexture(final int target, final int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(this.textureHandle, 0);
    }

    /**
     * Clears the bound target with transparent black before selecting the program, so nothing from
     * the previous frame remains.
     */
    protected void prepareDraw() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.program);
    }

    /**
     * Deletes any earlier framebuffer, renderbuffer and texture first, so calling it again on
     * resize does not keep the old objects. Example: width 720 and height 1280 give a 16-bit depth
     * store and an RGBA texture of that size, 3,686,400 bytes of color data.
     */
    protected void initFramebuffer(final int width, final int height) {
        this.releaseFramebuffer();
        GLES20.glGenFramebuffers(1, this.fboIds, 0);
        GLES20.glGenRenderbuffers(1, this.rboIds, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.rboIds[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width,
                                     height);
        GLES20.glFramebufferRenderbuffer(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER,
                this.rboIds[0]
        );
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glGenTextures(1, this.fboTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.fboTextures[0]);
        // The texture is allocated at width by height with no initial data. Its contents stay
        // undefined until the first draw.
        GLES20.glTexImage2D
                (
                        GLES20.GL_TEXTURE_2D,
                        0,
                        GLES20.GL_RGBA,
                        width,
                        height,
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
    }

    protected void releaseFramebuffer() {
        GLES20.glDeleteRenderbuffers(1, this.rboIds, 0);
        GLES20.glDeleteFramebuffers(1, this.fboIds, 0);
        GLES20.glDeleteTextures(1, this.fboTextures, 0);
    }

    /**
     * Each buffer size is its float count times 4 bytes; every array has 8 floats, so each buffer
     * holds 32 bytes. The six names are assigned in order to the quad, flipped, texture-coordinate
     * and three offscreen buffers.
     */
    protected void uploadVertexBuffers() {
        int[] array = new int[]{
                0,
                0,
                0,
                0,
                0,
                0

        };
        GLES20.glGenBuffers(array.length, array, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboQuad = array[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.quadVertices.length * 4, BufferUtils.createFloatBuffer
                (
                        this.quadVertices
                ), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboFlipped = array[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.flippedTexCoords.length * 4, BufferUtils.createFloatBuffer
                (
                        this.flippedTexCoords
                ), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboTexCoord = array[2]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.texCoords.length * 4, BufferUtils.createFloatBuffer
                (
                        this.texCoords
                ), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboFbo = array[3]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.fboVertices.length * 4, BufferUtils.createFloatBuffer
                (
                        this.fboVertices
                ), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboFboFlipped = array[4]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.fboFlippedTexCoords.length * 4, BufferUtils.createFloatBuffer
                (
                        this.fboFlippedTexCoords
                ), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboFboFull = array[5]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, this.fboFullTexCoords.length * 4, BufferUtils.createFloatBuffer
                (
                        this.fboFullTexCoords
                ), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Vertex buffers are uploaded before the program loads; the names vPosition, vCoord and
     * vTexture must match the shader assets or the lookups return -1.
     */
    protected final void initProgram(final String vertexAsset, final String fragmentAsset) {
        this.uploadVertexBuffers();
        this.program = BufferUtils.loadProgram(
                AppContext.getInstance().getContext(), vertexAsset, fragmentAsset
        );
        this.positionHandle = GLES20.glGetAttribLocation(this.program, "vPosition");
        this.coordHandle = GLES20.glGetAttribLocation(this.program, "vCoord");
        this.textureHandle = GLES20.glGetUniformLocation(this.program, "vTexture");
    }

    /**
     * positionBuffer holds the positions and texCoordBuffer the texture coordinates, each with 2
     * floats per vertex. The quad is drawn as a 4-vertex strip.
     */
    protected void drawQuad(final int positionBuffer, final int texCoordBuffer) {
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glEnableVertexAttribArray(this.coordHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBuffer);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffer);
        GLES20.glVertexAttribPointer(this.coordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        // The array buffer can be unbound before the draw because glVertexAttribPointer has
        // already recorded each buffer for its attribute.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes are disabled again so later draws do not read these arrays.
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.coordHandle);
    }

    protected void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}

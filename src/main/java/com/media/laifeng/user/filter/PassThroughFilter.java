/*
 * Draws a texture over the whole current target with its rows flipped vertically, using the base
 * vertex and fragment shaders loaded by initShaders.
 */
package com.media.laifeng.user.filter;

import android.opengl.GLES20;

public class PassThroughFilter extends BaseFilter
{
    public void draw(final int textureId) {
        this.prepareDraw();
        this.bindInputTexture(
                GLES20.GL_TEXTURE_2D,
                textureId
        );
        this.drawQuad(this.vboQuad, this.vboFlipped);
    }

    public void initShaders() {
        this.initProgram(
                "base_vertex.glsl",
                "base_fragment.glsl"
        );
    }
}

/*
 * Stand-in for the live-streaming SDK's GL buffer and shader helpers (com.l.c.render.BufferUtils), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.l.c.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtils {
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Compiles and links the two shaders read from the app's assets; 0 when an asset is missing. */
    public static int loadProgram(Context context, String vertexAsset, String fragmentAsset) {
        try {
            int vertex = compile(GLES20.GL_VERTEX_SHADER, readAsset(context, vertexAsset));
            int fragment = compile(GLES20.GL_FRAGMENT_SHADER, readAsset(context, fragmentAsset));
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            return program;
        } catch (IOException e) {
            Log.w("BufferUtils", "shader not found", e);
            return 0;
        }
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("BufferUtils", op + ": glError " + error);
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

/*
 * Stand-in for the ByteDance effects SDK's constants (com.bytedance.labcv.effectsdk.BytedEffectConstants),
 * which no registry serves: the frame formats and rotations the project's frames are tagged with.
 */
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {

    public enum PixlFormat {
        RGBA8888, BGR8888, BGRA8888, RGB888, NV12, NV21, YUV420P
    }

    public enum TextureFormat {
        Texure2D, Texture_Oes
    }

    public enum Rotation {
        CLOCKWISE_ROTATE_0, CLOCKWISE_ROTATE_90, CLOCKWISE_ROTATE_180, CLOCKWISE_ROTATE_270
    }
}

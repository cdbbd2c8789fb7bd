/*
 * Carries one image frame between modules: its pixel buffer and timestamp, plus the metadata
 * needed to read it, such as pixel format, channel count, size, rotation and texture type.
 * Defaults give a 0x0 size, a 2D texture, no rotation, zero flags and valid set to true.
 */
package com.l.b.c.d;

import com.bytedance.labcv.effectsdk.BytedEffectConstants.PixlFormat;
import com.bytedance.labcv.effectsdk.BytedEffectConstants.Rotation;
import com.bytedance.labcv.effectsdk.BytedEffectConstants.TextureFormat;

import java.nio.ByteBuffer;

public class EffectFrame {
    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 存放数据的buffer
     */
    public ByteBuffer buffer;

    /**
     * Unlike size, source has no default and stays null until it is assigned.
     */
    public Size source;

    /**
     * buffer中存储的图像格式
     */
    public PixlFormat pixelFormat;

    /**
     * {@link #buffer}中存储的通道数
     */
    public int channels;

    /**
     * 图像尺寸
     */
    public Size size = new Size(0, 0);

    /**
     * 位置索引
     */
    public int slot;

    /**
     * 纹理类型
     */
    public TextureFormat textureFormat = TextureFormat.Texure2D;

    /**
     * 图像旋转状态
     */
    public Rotation rotation = Rotation.CLOCKWISE_ROTATE_0;

    /**
     * 标志信息
     */
    public int flags = 0x00;

    /**
     * Starts true, so a frame counts as valid unless some code clears the flag.
     */
    public boolean valid = true;

    /**
     * 记录图像尺寸的类
     */
    public static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Exchanges the dimensions in place; for example, a 720x1280 Size becomes 1280x720.
         */
        public void swap() {
            int t = height;
            height = width;
            width = t;
        }

        @Override
        public String toString() {
            return "Size{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}

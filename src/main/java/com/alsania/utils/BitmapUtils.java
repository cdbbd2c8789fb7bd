/*
 * Shrinks a bitmap so that its JPEG encoding lands near 10 KB. compressBitmap measures the encoded
 * size in memory and, when it is too large, has scaleBitmap resize both sides by the same factor.
 */
package com.alsania.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static Bitmap compressBitmap(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压到字节数组baos
        if (baos.toByteArray().length/ 1024 > 10) {//如果压缩后还是大于10k
            // Sizes are whole kilobytes from integer division. At 40960 bytes, in is 40 and scale
            // is 4, so each side is divided by sqrt(4)=2; the pixel count, and roughly the JPEG
            // size, then drops fourfold to about 10 KB.
            double in = baos.toByteArray().length/ 1024;
            double scale = in/ 10;
            double w = image.getWidth() / Math.sqrt(scale);
            double h = image.getHeight() / Math.sqrt(scale);
            image = scaleBitmap(image, w, h);
        }
        baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//重新压到字节数组baos
        int out = baos.toByteArray().length/ 1024;
        return image;
    }
    /**
     * Returns null for a null bitmap. Otherwise each factor is the target size over the current
     * size, e.g. 400x300 asked for 200x150 gives 0.5 on both axes, and the matrix is applied with
     * filtering.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        if (origin == null) {
            return null;
        }
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }
}

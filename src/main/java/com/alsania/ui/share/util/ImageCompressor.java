/*
 * Shrinks an image file for sharing and writes it as a JPEG into a temp/photos folder under
 * external storage, one timestamp-named file per call. Both compress methods take the same steps:
 * read the EXIF orientation, decode bounds only, choose a subsample factor from the ratio to a
 * target box, decode, rotate by exifToDegrees, and save at quality 70. compressToTempFile targets
 * about 200x200 for thumbnails and returns the File, while compressToTempPath targets 720x1280 and
 * returns the path. Errors are caught, so the result may name a missing file.
 */
package com.alsania.ui.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {
    /**
     * 压缩图片（用作缩略图）并保存到临时目录
     *
     * @param originalPath 原始图片路径
     * @return 压缩后的图片文件对象（若失败返回未完成的File）
     */
    public static File compressToTempFile(String originalPath) {
        // 创建临时存储目录
        File tempDir = new File(Utils.getExternalStoragePath() + "/temp/photos");
        // The mkdirs result is not checked; if the folder cannot be created, the later write fails
        // and is caught below.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // 以时间戳生成文件名
        File outputFile = new File(tempDir, System.currentTimeMillis() + ".jpg");
        // Names are millisecond timestamps, so an existing file with the same name is removed
        // before writing.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try {
            // 获取图片方向信息
            ExifInterface exif = new ExifInterface(originalPath);
            // Defaults to 1, the normal orientation, when the tag is absent, which maps to no
            // rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            // 计算采样率（基于200x200标准）
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight without allocating pixels; the
            // flag must be reset before the real decode or that decode would return no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalPath, options);

            // 设置压缩标准（200x200）
            options.inJustDecodeBounds = false;
            int inSampleSize = 1;
            // Example: a 1000x3000 image gives width ratio 5 and height ratio 15, so the sample
            // size is 15, which the decoder rounds down to the power of two 8, giving about
            // 125x375.
            if (options.outHeight > 200 || options.outWidth > 200) {
                final int heightRatio = Math.round((float) options.outHeight / 200);
                final int widthRatio = Math.round((float) options.outWidth / 200);
                inSampleSize = Math.max(heightRatio, widthRatio);
            }
            // If the bounds decode failed, outWidth and outHeight are -1 and the branch above is
            // skipped, so the size stays 1; this check keeps it at least 1 in any case.
            options.inSampleSize = inSampleSize >= 1 ? inSampleSize : 1;

            // 加载并旋转图片
            Bitmap original = BitmapFactory.decodeFile(originalPath, options);
            Matrix matrix = new Matrix();
            matrix.setRotate(exifToDegrees(orientation));
            // Rotation is applied to the subsampled bitmap, so width and height swap for 90 and
            // 270 degrees; the filter flag smooths the result.
            Bitmap rotated = Bitmap.createBitmap(original, 0, 0,
                    original.getWidth(), original.getHeight(), matrix, true);

            // 压缩保存（质量70%）
            FileOutputStream out = new FileOutputStream(outputFile.getPath());
            rotated.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();

            // 释放内存
            original.recycle();
            rotated.recycle();
        } catch (Exception e) {
            // Any failure, such as an unreadable path or a null decode, only prints the stack
            // trace; the returned File may then be absent or incomplete.
            e.printStackTrace();
        }
        return outputFile;
    }
    /**
     * 压缩图片并保存到临时目录
     *
     * @param originalPath 原始图片路径
     * @return 压缩后的图片文件路径（失败时文件可能不存在）
     */
    public static String compressToTempPath(String originalPath) {
        // 创建临时存储目录
        File tempDir = new File(Utils.getExternalStoragePath() + "/temp/photos");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // 以时间戳生成文件名
        File outputFile = new File(tempDir, System.currentTimeMillis() + ".jpg");
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try {
            // 获取图片方向信息
            ExifInterface exif = new ExifInterface(originalPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            // 计算采样率（基于720p标准）
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalPath, options);

            // 设置压缩标准（720p）
            options.inJustDecodeBounds = false;
            int inSampleSize = 1;
            // Width and height are checked against 720 and 1280 separately, so a 1920x1080
            // landscape gives width ratio round(2.67)=3 and height ratio round(0.84)=1; the sample
            // size 3 is rounded down by the decoder to 2, giving 960x540.
            if (options.outHeight > 1280 || options.outWidth > 720) {
                final int heightRatio = Math.round((float) options.outHeight / 1280);
                final int widthRatio = Math.round((float) options.outWidth / 720);
                inSampleSize = Math.max(heightRatio, widthRatio);
            }
            options.inSampleSize = inSampleSize >= 1 ? inSampleSize : 1;

            // 加载并旋转图片
            Bitmap original = BitmapFactory.decodeFile(originalPath, options);
            Matrix matrix = new Matrix();
            matrix.setRotate(exifToDegrees(orientation));
            Bitmap rotated = Bitmap.createBitmap(original, 0, 0,
                    original.getWidth(), original.getHeight(), matrix, true);

            // 压缩保存（质量70%）
            FileOutputStream out = new FileOutputStream(outputFile.getPath());
            rotated.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();

            // 释放内存
            original.recycle();
            rotated.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when compression failed, so callers may get a path to a file
        // that does not exist.
        return outputFile.getPath();
    }

    /**
     * Only the three pure rotations map to degrees; mirrored, transposed and unknown orientations
     * give 0, so those images are saved without flipping.
     */
    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}

/*
 * Copies an app asset tree to a folder on disk and clears a folder's contents. copyAssets walks
 * the tree with isAssetDirectory, creates each directory under toDir and hands each file's stream
 * to copyStream, which skips files already present. deleteRecursively empties a directory but
 * keeps the directory itself.
 */
package com.u.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {


    public static boolean deleteRecursively(File directory) {
        if (!directory.exists()) {
            return true;
        }
        // Needs an existing, listable directory, because listFiles returns null otherwise.
        for (File content : directory.listFiles()) {
            if (content.isDirectory()) {
                deleteRecursively(content);
                // Deleted only after the recursive call has emptied it, since File.delete removes
                // only empty directories.
                content.delete();
            } else {
                if (content.exists()) {
                    content.delete();
                }
            }
        }
        return true;
    }

    public static void copyAssets(AssetManager assetManager, String path, String toDir) throws IOException {
        if (isAssetDirectory(assetManager, path)) {
            // Given path "models" and toDir "out", this creates "out/models", and the child
            // "models/a.bin" is later copied to "out/models/a.bin".
            File target = new File(toDir + File.separator + path);
            if (!target.exists()) {
                boolean success = target.mkdirs();
                if (!success) {
                    throw new IllegalStateException("mkdir failed");
                }
            }
            String[] fileList = assetManager.list(path);
            for (String filename : fileList) {
                String hint = "-- 开始下载文件 " + filename + "     ";
                // 递归地复制当前目录下的子目录至目标目录。
                copyAssets(assetManager, path + '/' + filename, toDir);
            }
        } else {
            InputStream is = assetManager.open(path);
            try {
                // The finally block closes the asset stream, because copyStream leaves it open.
                copyStream(is, new File(toDir, path));
            } finally {
                is.close();
            }
        }
    }

    public static void copyStream(InputStream is, File to) throws IOException {
        // An existing target is kept as is, so a rerun copies only the missing files.
        if (to.exists()) {
            return;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(to);

        try {
            byte[] buffer = new byte[4096];

            for (int len = is.read(buffer); len >= 0; len = is.read(buffer)) {
                fos.write(buffer, 0, len);
            }
        } finally {
            fos.flush();

            try {
                // Forces the bytes to storage before close; an error here is ignored so that close
                // still runs.
                fos.getFD().sync();
            } catch (IOException ignored) {
            }

            fos.close();
        }
    }

    public static boolean isAssetDirectory(AssetManager assetManager, String path) {
        try {
            String[] list = assetManager.list(path);
            return list != null && list.length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

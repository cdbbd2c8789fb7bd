/*
 * Reads and writes the app's local data: text from bundled assets, Java-serialized objects, and
 * appended text lines. getObject and saveObject pick the folder the same way, external storage
 * when it is mounted and the app's internal files directory otherwise. An object saved under a
 * name is therefore read back under that name only while the storage state stays the same. Every
 * method catches its I/O errors, prints the stack trace and returns an empty or null result
 * instead of throwing.
 */
package com.alsania.resource;

import android.content.res.AssetManager;
import android.os.Environment;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

    /**
     * 检测SDCrad是否存在
     */
    private static boolean existSDCard() {
        // True only for the writable MEDIA_MOUNTED state; a read-only mount or a removed card
        // makes callers fall back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 从asset中读取数据流，转换成字符串
     *
     * @param fileName asset中的文件名
     * @return 文件内容字符串
     */
    public static String getAssertData(String fileName) {
        // Lines are appended without their line breaks, so an asset holding "a" and "b" on two
        // lines comes back as "ab". On a read error, whatever was read so far is returned,
        // possibly an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = ShowSelfApp.getAppContext().getAssets(); //获得assets资源管理器
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 读取持久化数据
     *
     * @param fileName 保存在本地目录的文件名
     * @return 反序列化得到的对象
     */
    public static <T> T getObject(String fileName) {
        String folder = null;
        if (existSDCard()) {
            folder = Utils.getExternalStoragePath();
        } else {
            folder = ShowSelfApp.getAppContext().getFilesDir().getAbsolutePath();
        }

        //判断文件是否存在
        String path = folder + File.separator + fileName;
        File jsonFile = new File(path);
        Object data = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            //不存在，创建文件
            if (!jsonFile.exists()) {
                // The file is created before reading, so a first call on a new name leaves an
                // empty file behind. The object stream then fails to read its header from that
                // empty file, and the method returns null.
                jsonFile.createNewFile();
            }

            //读取文件
            fis = new FileInputStream(jsonFile);
            ois = new ObjectInputStream(fis);
            data = ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return (T) data;
    }

    /**
     * 保存持久化数据
     *
     * @param fileName 保存在本地目录的文件名
     * @param obj 要序列化保存的对象
     */
    public static void saveObject(String fileName, Object obj) {
        String folder = null;

        if (existSDCard()) {
            folder = Utils.getExternalStoragePath();
        } else {
            folder = ShowSelfApp.getAppContext().getFilesDir().getAbsolutePath();
        }
        //判断文件是否存在
        String path = folder + File.separator + fileName;
        File jsonFile = new File(path);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            //不存在，创建文件
            if (!jsonFile.exists()) {
                // Neither this call nor the stream creates missing folders, so the folder must
                // already exist; an IOException here is printed and nothing is saved.
                jsonFile.createNewFile();
            }
            //保存数据
            fos = new FileOutputStream(jsonFile);
            oos = new ObjectOutputStream(fos);
            // Replaces the whole file. obj and everything it references must be Serializable, or
            // writeObject throws and the save is skipped.
            oos.writeObject(obj);

            oos.flush();
            fos.flush();

            oos.close();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 保存文本到本地
     * @param filePath 保存文本的本地路径
     * @param str 追加写入的一行文本
     */
    public static void saveStrToFile(String filePath, String str) {
        FileWriter fw = null;
        try {
            File f = new File(filePath);
            File parent = f.getParentFile();
            // Creates missing parent folders so that a fresh path works.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            // The true flag opens the file in append mode, and each call adds str followed by
            // CRLF, so repeated calls build the file one line at a time.
            fw = new FileWriter(filePath, true);
            fw.write(str + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

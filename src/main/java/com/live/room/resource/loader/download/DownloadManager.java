/*
 * Downloads a zipped resource over HTTP into a directory, extracts it there, and reports the
 * outcome through a DownloadCallback. download streams the body into a temp file with
 * FileCache.writeWithEvents, renames it to a .res file and hands that to FileCache.unzipFile. Two
 * static lists, shared by every call, hold the temp files and in-flight calls so that cancelAll
 * can cancel them and delete partial files. The finally block in download removes its entries
 * again.
 */
package com.live.room.resource.loader.download;

import com.live.room.resource.loader.callback.DownloadCallback;
import com.live.room.resource.loader.http.HttpClientHolder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class DownloadManager {

    private static ArrayList<File> tempFiles = new ArrayList<>();
    private static ArrayList<Call> activeCalls = new ArrayList<>();

    /**
     * Blocks the calling thread until the request, write and extraction end. dir is joined without
     * a separator, so dir "/r/" gives "/r/temp.restemp" and "/r/.res". usePercent is inverted into
     * containEnd for writeWithEvents, so progress events are posted only when it is false.
     * containEnd is passed to unzipFile as its usePercent flag, which clears the target folder
     * first.
     */
    public static void download(String fileCode, String urlStr, String dir, boolean containEnd, boolean usePercent, DownloadCallback callback) {

        File tempFile = new File(dir + "temp.restemp");
        tempFiles.add(tempFile);

        Request.Builder builder = new Request.Builder();
        builder.url(urlStr);
        builder.get();
        Request request = builder.build();
        Call call = HttpClientHolder.getClient().newCall(request);
        // registered so that cancelAll() can stop the call and remove the temp file
        if (usePercent) {
            tempFiles.add(tempFile);
            activeCalls.add(call);
        }

        try {
            // A call cancelled by cancelAll makes execute throw, so control reaches the catch
            // below and then onFailure.
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    InputStream inputStream = body.byteStream();
                    // OkHttp returns -1 here when the server sends no length, and that value is
                    // still passed to onSuccess.
                    long totalSize = body.contentLength();
                    if (inputStream != null) {
                        // writeWithEvents opens the file in append mode, so stale bytes would
                        // otherwise come before the new download.
                        if (tempFile.exists()) { //如果存在，先移除
                            tempFile.delete();
                        }

                        Exception error = FileCache.writeWithEvents(inputStream, tempFile, !usePercent, fileCode, totalSize, 0, 100);
                        // A missing or empty file counts as failure; error is null when the body
                        // had no bytes at all.
                        if (!tempFile.exists() || tempFile.length() <= 0) {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                            return;
                        }

                        File resFile = new File(dir + ".res");
                        if (resFile.exists()) {
                            resFile.delete();
                        }

                        tempFile.renameTo(resFile);
                        // This only has an effect if renameTo failed and left the temp file in
                        // place.
                        tempFile.delete();

                        //解压
                        error = FileCache.unzipFile(resFile, containEnd, fileCode);
                        if (error == null) {
                            if (callback != null) {
                                callback.onSuccess(totalSize);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            e.printStackTrace();
        } finally {
            tempFiles.remove(tempFile);
            activeCalls.remove(call);
        }
    }


    public static void cancelAll() {
        for (Call call : activeCalls) {
            if (call != null) {
                call.cancel();
            }
        }

        for (int i = 0; i < tempFiles.size(); i++) {
            File file = tempFiles.get(i);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}

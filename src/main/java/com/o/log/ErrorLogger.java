/*
 * Collects diagnostic log lines in a text file under the app cache directory and uploads that file
 * to a server endpoint on request. Callers reach the object through getInstance, and init must run
 * first: it starts the background thread, creates the handler and chooses the file path, and until
 * then queued entries are dropped because handler is null. Message what 0 appends a formatted
 * LogEntry, and what 1 appends raw text and then uploads. A successful upload shows the returned
 * string in a dialog, clears the directory, starts a new dated file and records the upload time,
 * which init later uses to roll the file after three days.
 */
package com.o.log;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.net.ApiRequests;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class ErrorLogger {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ErrorLogger sInstance;
    /**
     * Path of the current log file, read by both writes and uploads; empty until init picks one,
     * and replaced after each successful upload.
     */
    private String logFilePath = "";
    /**
     * Directory that clearLogDir empties; buildLogFilePath builds its paths inside this same
     * directory.
     */
    private final String logDirPath = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "logFile";
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper and null until init runs.
     */
    private WriteHandler handler;
    /**
     * Used for the upload request and the clipboard service; sendLogAndUpload overwrites it with
     * the calling activity so the success dialog has an Activity to attach to.
     */
    private Context context;

    /**
     * Runs on handlerThread, so file writes and uploads happen off the caller's thread, one at a
     * time, in the order the messages were sent.
     */
    class WriteHandler extends Handler {
        public WriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 0 comes from enqueueLog carrying a LogEntry; what 1 comes from sendLogAndUpload
            // carrying a string, which is written before the upload so it is part of the uploaded
            // file.
            if (msg.what == 0) {
                LogEntry entry = (LogEntry) msg.obj;
                AppLog.logInfo("ooooooooooooooooo", logFilePath);
                writeLogToFile(entry.toString());
            } else if (msg.what == 1) {
                writeLogToFile((String) msg.obj);
                uploadLogFile();
            }
        }
    }

    public static ErrorLogger getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorLogger();
        }
        return sInstance;
    }

    /**
     * The day is formatted as yyyyMMdd in GMT+08:00 and prefixed to errorAnalysisLog.txt; at 20:00
     * UTC, for example, the formatted day is already the next calendar day.
     */
    private String buildLogFilePath() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String parten = formatter.format(date);
        return ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "logFile" + File.separator + parten + "errorAnalysisLog.txt";
    }

    /**
     * Calls delete on each entry directly inside the directory and leaves the directory itself in
     * place.
     */
    private void clearLogDir() {
        File dir = new File(logDirPath);
        if (dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                AppLog.logInfo("ooooooooooooooo1", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Opens the file in append mode, so earlier lines stay, and ends each line with CRLF; missing
     * parent directories and the file are created first. Any exception is printed and dropped, so
     * the handler thread keeps running.
     */
    private void writeLogToFile(String log) {
        FileWriter writer = null;
        try {
            File file = new File(logFilePath);
            File dir = file.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
            if (!file.exists())
                file.createNewFile();
            writer = new FileWriter(logFilePath, true);
            writer.write(log + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static entry point that wraps the fields in a LogEntry and queues it; the line's text comes
     * from LogEntry.toString.
     */
    public static void logEvent(int source, String pluginId, String eventId, String level) {
        LogEntry entry = new LogEntry(source, pluginId, eventId, level);
        getInstance().enqueueLog(entry);
    }

    /**
     * Puts the message in the pluginId slot, with source 0 and empty event and level.
     */
    public static void logMessage(String message) {
        logEvent(0, message, "", "");
    }

    private void showCopyUrlDialog(Activity context, final String url) {
        Utils.createCustomDialog(context, null, url, null, context.getResources().getColor(R.color.custom_dialog_negative), context.getString(R.string.log_copy_url), context.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                // Copies url as plain text whatever boolean the dialog reports, using whichever
                // context was stored most recently.
                ClipboardManager cmb = (ClipboardManager) ErrorLogger.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", url));
            }
        }, false);
    }

    /**
     * Each call starts a new HandlerThread and replaces handler.
     */
    public void init(Context context) {
        this.context = context;
        handlerThread = new HandlerThread("saveToFile");
        handlerThread.start();
        handler = new WriteHandler(handlerThread.getLooper());
        // A stored time of 0 means none was recorded, so the first run stores the current time;
        // the elapsed time is then near zero and the saved path is kept.
        if (UserInfoManager.getLastUploadLogTime() == 0) {
            UserInfoManager.saveLastUploadLogTime(System.currentTimeMillis());
        }
        long lastUploadTime = UserInfoManager.getLastUploadLogTime();
        // Elapsed seconds since the last upload, compared with 259200, which is 3 × 86400.
        long secondeConsume = (System.currentTimeMillis() - lastUploadTime) / 1000;
        // Start a fresh log file once the last upload is more than three days old
        if (lastUploadTime != 0 && secondeConsume > 259200) {
            clearLogDir();
            logFilePath = buildLogFilePath();
            UserInfoManager.saveLogName(logFilePath);
        } else {
            // Keeps appending to the saved file across restarts and builds a new path only when
            // none has been saved.
            logFilePath = UserInfoManager.getLogName();
            if (TextUtils.isEmpty(logFilePath)) {
                logFilePath = buildLogFilePath();
                UserInfoManager.saveLogName(logFilePath);
            }
        }
    }

    /**
     * The text is written and the upload runs after any entries queued earlier; before init the
     * call does nothing.
     */
    public void sendLogAndUpload(String log, Activity context) {
        this.context = context;
        try {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = log;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the entry to the background thread; it is dropped when init has not run yet.
     */
    public void enqueueLog(LogEntry entry) {

        try {
            Message message = Message.obtain();
            message.obj = entry;
            message.what = 0;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggered on the handler thread by message 1. When the file is empty, or missing
     * (File.length gives 0), it returns with no request and no toast; otherwise the file goes out
     * as multipart field "log" named errorAnalysisLog.txt, with the session id in the URL.
     */
    public void uploadLogFile() {
        HashMap<Object, Object> parms = new HashMap<Object, Object>();
        parms.put("accessToken", UserInfoManager.loadLoginInfo(context).getSessionId());
        String postUrl = ApiRequests.getInstance().buildUrl("v2/sys/uploadErrorLog", parms);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        RequestParams requestParams = new RequestParams();
        File file = new File(logFilePath);
        if (file.length() <= 0) {
            return;
        }
        AppLog.logInfo("xxxxxxx09", "" + file.length());
        requestParams.addFile("log", "application/octet-stream", file.getAbsolutePath(), "errorAnalysisLog.txt");
        BaseHttpRequest request = new BaseHttpRequest(postUrl, requestParams, parser, context);
        request.sendWithHandler(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Success needs statuscode 0, a data object with a non-empty str, and an Activity
                // context. If the server returns a str but context is an Application, the failure
                // toast still shows.
                boolean isSuccess = false;
                if (result != null && result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    int statusCode = jsonObject.optInt("statuscode");
                    if (statusCode == 0) {
                        if (jsonObject.optJSONObject("data") != null) {
                            String str = jsonObject.optJSONObject("data").optString("str");
                            if (!TextUtils.isEmpty(str)) {
                                if (context instanceof Activity) {
                                    isSuccess = true;
                                    showCopyUrlDialog((Activity) context, str);
                                    // After a success the uploaded file is deleted, a fresh dated
                                    // path is saved and the upload time is reset, so the three-day
                                    // rollover in init counts from now.
                                    clearLogDir();
                                    logFilePath = buildLogFilePath();
                                    UserInfoManager.saveLogName(logFilePath);
                                    UserInfoManager.saveLastUploadLogTime(System.currentTimeMillis());
                                    AppLog.logInfo("oooooooooooooooooo", str);
                                }
                            }
                        }
                    }
                }
                if (!isSuccess) {
                    Utils.showAppToastRes(R.string.log_upload_failed);
                }
            }
        }, null);
    }
}

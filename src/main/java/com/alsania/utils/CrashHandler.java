/*
 * Catches exceptions that no thread handled and writes the stack trace, followed by a timestamp
 * separator to the minute, to ErrorLogger. When AppLog.fileLogEnabled is set, the same text is
 * also appended to errorlog.txt on external storage, and then the process ends. Nothing is caught
 * until register() installs the handler as the default for all threads.
 */
package com.alsania.utils;

import android.content.Context;
import android.os.Environment;

import com.o.log.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常捕获回调
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler crashHandler = null;


    private CrashHandler() {

    }

    public static CrashHandler getInstance(Context context) {
        if (crashHandler != null) {
            return crashHandler;
        } else {
            return new CrashHandler();
        }
    }
    public void register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(baos);
            ex.printStackTrace(pw);
            // Closing the writer flushes its buffered text into baos; without it, toString could
            // return an incomplete trace.
            pw.close();
            StringBuilder sb = new StringBuilder(baos.toString());
            Date date = new Date();
            String datestr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
            sb.append("==========================="+datestr+"============================");
            sb.append("\n");
            sb.append("\n");
            ErrorLogger.logMessage(sb.toString());

            if (AppLog.fileLogEnabled) {
                File file = new File(Environment.getExternalStorageDirectory(), "errorlog.txt");
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Append mode keeps the text of earlier crashes in the file.
                FileWriter writer = new FileWriter(file, true);
                writer.write(sb.toString());
                writer.flush();
                writer.close();
            }
            baos.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }finally {
            // This runs even when logging itself throws, so the process always exits after an
            // uncaught exception.
            System.exit(0);
        }

    }
}

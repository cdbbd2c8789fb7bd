/*
 * Wraps android.util.Log with String.valueOf, so a null message is logged as "null"; d forwards to
 * logDebug, and a logs at ASSERT level. writeLog and writeNamedLogFile append a time-stamped line
 * to a file, and they return at once unless fileLogEnabled is true.
 */
package com.alsania.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log calls. Lines go to logcat; the file logs (writeLog, writeNamedLogFile) are written
 * only while fileLogEnabled is set, the debug switch that also turns on the XMPP debugger, the
 * crash file and the server picker.
 */
public class AppLog {

	/**
	 * Public and mutable, so changing it at runtime starts or stops file logging from the next
	 * call on.
	 */
	public static boolean fileLogEnabled = false;

	private static final String DEFAULT_LOG_FILE = "debugLog.txt";

	public static void logDebug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void d(String tag, String msg) {
		logDebug(tag, msg);
	}

	public static void a(String tag, String msg) {
		Log.println(Log.ASSERT, tag, String.valueOf(msg));
	}

	/**
	 * Appends one time-stamped line to the debug log file.
	 */
	public static void writeLog(String msg) {
		writeNamedLogFile(null, msg, DEFAULT_LOG_FILE);
	}

	/**
	 * Appends content with a time stamp to fileName in dirPath; a null dirPath means the "log"
	 * folder of the app's cache directory.
	 */
	public static void writeNamedLogFile(String dirPath, String content, String fileName) {
		if (!fileLogEnabled) {
			return;
		}
		// An empty dirPath is treated like null.
		File dir = TextUtils.isEmpty(dirPath)
				? new File(ShowSelfApp.getInstance().getCacheDir(), "log")
				: new File(dirPath);
		// If the folder is missing and cannot be created, the line is dropped without a report.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// A new SimpleDateFormat per call keeps threads from sharing one, since that class is not
		// thread-safe.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
		FileWriter writer = null;
		try {
			// true opens the file for appending, so each call adds a line after the earlier ones.
			writer = new FileWriter(new File(dir, fileName), true);
			writer.write(time + " " + content + "\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The writer is closed even after a failed write; a failure to close is only printed.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

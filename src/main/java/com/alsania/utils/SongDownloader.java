/*
 * Downloads a URL to a file on a background thread with a 20-second timeout, reporting to an
 * optional listener. download checks the final file first and reports its path at once when it
 * exists; otherwise a new thread creates the directory, streams into a ".tmp" file beside it and
 * renames that to the final name, so the final name only ever holds a finished download. write
 * posts a progress call for every buffer, and both notify methods hand their call to the
 * main-thread handler.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alsania.resource.RequestManager;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads one file (a song, its lyrics, a picture) to directory/fileKey + suffix on a background
 * thread. A file already there is not fetched again. The listener hears on the main thread of the
 * bytes received and, once the file is complete, of its path; a failed download leaves no file
 * and reports no path.
 */
public class SongDownloader {

	public interface DownloadListener2 {
		void updataProgress(int total, int progress);

		void filePath(String path);
	}

	private static final int TIMEOUT_SECONDS = 20;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String url;
	private final String suffix;
	private final String fileKey;
	private final String directory;
	private final DownloadListener2 listener;

	/**
	 * Saves into the app's cache under the URL's MD5 name.
	 */
	public SongDownloader(String url, String suffix, DownloadListener2 listener) {
		// The key is the URL's MD5 name from UrlFileNames, so the same URL with the same suffix
		// reuses one cached file.
		this(url, suffix, UrlFileNames.getFileName(url),
				ShowSelfApp.getInstance().getCacheDir().getAbsolutePath(), listener);
	}

	public SongDownloader(String url, String suffix, String fileKey, String directory, DownloadListener2 listener) {
		this.url = url;
		this.suffix = suffix;
		this.fileKey = fileKey;
		this.directory = directory;
		this.listener = listener;
	}

	public void start() {
		download();
	}

	public void download() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final File file = new File(directory, fileKey + suffix);
		if (file.exists()) {
			notifyPath(file.getAbsolutePath());
			return;
		}
		new Thread() {
			@Override
			public void run() {
				File dir = new File(directory);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				InputStream input = RequestManager.syncDownload(url, TIMEOUT_SECONDS);
				// A failed fetch returns with no temp file and no callback, so the listener hears
				// nothing.
				if (input == null) {
					return;
				}
				File temp = new File(directory, fileKey + suffix + ".tmp");
				// Either a failed write or a failed rename deletes the temp file and reports no
				// path.
				if (write(input, temp) && temp.renameTo(file)) {
					notifyPath(file.getAbsolutePath());
				} else {
					temp.delete();
				}
			}
		}.start();
	}

	private boolean write(InputStream input, File file) {
		FileOutputStream out = null;
		int received = 0;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// available() counts only what can be read without blocking, often less than the file,
			// so total is raised to received when it falls behind: with 8192 available, after
			// three full reads both total and progress report 24576.
			int total = input.available();
			while ((read = input.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				received += read;
				notifyProgress(Math.max(total, received), received);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				input.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyProgress(final int total, final int progress) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.updataProgress(total, progress);
			}
		});
	}

	private void notifyPath(final String path) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.filePath(path);
			}
		});
	}
}

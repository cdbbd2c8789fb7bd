/*
 * Fetches a URL into directory + prefix + name on an AsyncTask and reports byte progress and the
 * finished path to a DownloadListener2. download() reports at once when the file already exists. A
 * static list of running URLs, shared by every instance, keeps the same URL from being started
 * twice at the same time. The background step streams the response to disk, then onPostExecute on
 * the UI thread removes the URL from the list and reports the path only if a file was written.
 */
package com.alsania.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.alsania.net.http.BaseHttpCallback;
import com.alsania.resource.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Downloads a file from the url into a local directory.
 */
public class FileDownloader {
	private String url;
	private DownloadListener2 listener;
	private String fileName;
	private String filePrefix;
	private String directory;
	private long totalLength;
	private int downloadedLength ;
	// urls whose download is currently running
	private static ArrayList<String>downloadingUrls = new ArrayList<String>();
	/**
	 * Creates the save directory, with any missing parents, up front so that later writes have a
	 * parent folder.
	 */
	public FileDownloader(String dowloadUrl, String fileName, String filePrefix, String saveDiretory, DownloadListener2 listener){
		File file = new File(saveDiretory);
		if (!file.exists()) {
			file.mkdirs();
		}
		this.url = dowloadUrl;
		this.listener = listener;
		this.fileName = fileName;
		this.filePrefix = filePrefix;
		this.directory = saveDiretory;
	}
	
	private void notifyFileReady() {
		String path = directory + File.separator +filePrefix + fileName;
		listener.filePath(path);
	}
	
	/**
	 * A failed read or write deletes the partial file, so download() cannot later mistake it for a
	 * finished one.
	 */
	private void writeStream(InputStream input, File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int read = 0;
			while ((read = input.read(buffer)) != -1) {
				os.write(buffer, 0, read);
				// Progress is the running byte count, advancing in steps of up to 1024 bytes,
				// reported against the length the server gave.
				downloadedLength += read;
				this.listener.onProgress(totalLength, downloadedLength);
			}
			os.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}
	
	public void download() {
		// Resets the counters so that a reused instance reports progress from zero.
		totalLength = 0;
		downloadedLength = 0;
		File localFile = new File(this.directory + File.separator +filePrefix + fileName);
		if (localFile.exists()) {
			notifyFileReady();
		}else{
			if (!downloadingUrls.contains(url)) {
				new DownloadTask().execute(this.url);
			}
		}
	}
	
	@SuppressLint("StaticFieldLeak")
	private class DownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			downloadingUrls.add(url);
			RequestManager.downloadBeautyProps(url, 20, new BaseHttpCallback() {
				
				@Override
				public void onResult(boolean success, long length, InputStream output) {
					if (success) {
						totalLength = length;
						File local = new File(directory + File.separator + filePrefix + fileName);
						writeStream(output, local);
					}
				}
			});
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			downloadingUrls.remove(result);
			if (new File(directory + File.separator + filePrefix + fileName).exists()) {
				notifyFileReady();
			}
		}

	}
	
	public interface DownloadListener2{
		void onProgress(long total, int progress);
		void filePath(String path);
	}
}

/*
 * Path helpers over external storage: the capture file at myPhoto/capture.jpg, cropped JPEGs under
 * myPhoto/crop, compression handed to PhotoUtils, and Uri-to-path lookup. Many methods are other
 * names for compressPhoto, getPathFromUri or clearTempFiles and add nothing of their own. The
 * clean-up methods delete the capture and empty myPhoto/crop and temp/photo, while cleanupOnExit
 * empties all of myPhoto. clearCachedImages must run on the main thread, and clearCachedImageFiles
 * starts its own thread.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alsania.ui.ShowSelfApp;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.ui.util.PhotoUtils;

/**
 * The photo files the screens pass around: the camera capture file, the cropped picture, the
 * compressed copies made before upload, and the clean-up of those temporary files.
 */
public class AppNavigator {

	/** 拍照保存路径 */
	public static final String tempPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myPhoto/capture.jpg";
	/**
	 * All three names hold the same path, so a file written under one is deleted through any of
	 * them.
	 */
	public static final String cameraImagePath = tempPhotoPath;
	public static final String capturePath = tempPhotoPath;

	/** 裁剪后的图片 */
	private static final String cropPhotoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myPhoto/crop";

	/**
	 * The camera writes its picture here; an older capture is deleted first.
	 */
	public static File createCaptureFile(Activity activity) {
		// Only a path is returned and no file is created; the results of mkdirs and delete are not
		// checked.
		File file = new File(tempPhotoPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		return file;
	}

	/**
	 * Saves the cropped picture as a JPEG named by the current time; null when it cannot be written.
	 */
	public static File saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(cropPhotoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Naming each file by the current milliseconds keeps earlier crops until clearTempFiles
		// removes them.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Encoded as JPEG at quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is removed before null is returned.
			file.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Downscales, rotates and saves the photo at path as a JPEG copy (see PhotoUtils.compressPhoto).
	 * An angle of -1 takes the rotation from the photo's EXIF data.
	 */
	public static File compressPhoto(Context context, String path, int angle) {
		// context is not used; the path and angle go straight to PhotoUtils.
		return PhotoUtils.compressPhoto(path, angle);
	}

	public static File compressImage(Context context, String path, int angle) {
		return compressPhoto(context, path, angle);
	}

	public static File getImageFile(Context context, String path, int angle) {
		return compressPhoto(context, path, angle);
	}

	public static File getCropFile(Context context, String path, int angle) {
		return compressPhoto(context, path, angle);
	}

	public static File getTempFile(Context context, String path, int angle) {
		return compressPhoto(context, path, angle);
	}

	public static File createImageFile(Context context, String path, int angle) {
		return compressPhoto(context, path, angle);
	}

	public static File loadImageFile(Context context, String path, int angle) {
		return compressPhoto(context, path, angle);
	}

	/**
	 * The file path behind a gallery Uri: the media store's DATA column for content:// Uris, the
	 * path itself for file:// Uris. Null when it cannot be resolved.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A file Uri is its own path and a content Uri is looked up; any other scheme falls
		// through to uri.getPath at the end.
		if ("file".equals(scheme)) {
			return uri.getPath();
		}
		if ("content".equals(scheme)) {
			Cursor cursor = null;
			try {
				// Only the DATA column is requested; a provider without it gives index -1 or an
				// exception, and both end in null.
				cursor = context.getContentResolver().query(uri,
						new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed on every path, including the return from inside the try.
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
		return uri.getPath();
	}

	/**
	 * The same as getPathFromUri(context, uri) with the arguments swapped.
	 */
	public static String getPathFromUri(Uri uri, Context context) {
		return getPathFromUri(context, uri);
	}

	public static String getRealPath(Uri uri, Context context) {
		return getPathFromUri(context, uri);
	}

	/**
	 * Deletes the camera capture.
	 */
	public static void clearTempFile() {
		File file = new File(tempPhotoPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Deletes the camera capture and the cropped and compressed copies.
	 */
	public static void clearTempFiles() {
		clearTempFile();
		// deleteFiles empties these folders but leaves the folders themselves.
		deleteFiles(new File(cropPhotoDir));
		deleteFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/photo"));
	}

	public static void reset() {
		clearTempFiles();
	}

	public static void navigateAfterLogin() {
		clearTempFiles();
	}

	public static void onLoginSuccess() {
		clearTempFiles();
	}

	/**
	 * Empties the image loader's memory cache; must run on the main thread.
	 */
	public static void clearCachedImages() {
		Glide.get(ShowSelfApp.getInstance()).clearMemory();
	}

	/**
	 * Deletes the image loader's disk cache and the temporary photo files; does disk work, so it
	 * runs on a background thread.
	 */
	public static void clearCachedImageFiles() {
		// A new thread per call, because Glide's clearDiskCache must not run on the main thread.
		new Thread() {
			@Override
			public void run() {
				Glide.get(ShowSelfApp.getInstance()).clearDiskCache();
				clearTempFiles();
			}
		}.start();
	}

	/**
	 * Called off the main thread when the app exits.
	 */
	public static void releaseOnExit() {
		clearTempFiles();
	}

	public static void cleanupOnExit() {
		// Unlike clearTempFiles, this empties the whole myPhoto folder, the capture and the crop
		// folder included.
		deleteFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/myPhoto"));
	}

	private static void deleteFiles(File dir) {
		// listFiles gives null for a missing folder or a plain file, so both return at once.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are deleted first, because File.delete removes a folder only when it is
				// empty.
				deleteFiles(file);
			}
			file.delete();
		}
	}
}

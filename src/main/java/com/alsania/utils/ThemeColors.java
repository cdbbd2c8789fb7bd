/*
 * Holds constants only, apart from the paths built from the external storage root when the class
 * loads. Several names are aliases of one value: the colours all equal themeColor, six action
 * names equal ACTION_REFRESH_MESSAGE, and ACTION_THEME equals ACTION_UNREAD_COUNT_CHANGED.
 */
package com.alsania.utils;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: the theme colours of tabs and indicators, the broadcast actions screens
 * use to tell each other that messages or unread counts changed, and the app's folders on
 * external storage.
 */
public class ThemeColors {

	/** 主题色 */
	public static final int themeColor = 0xFFFF4F79;
	public static final int mainColor = themeColor;
	public static final int defaultColor = themeColor;

	/**
	 * Chats were read, sent or closed: rooms refresh their unread chat count. Every screen that
	 * announces such a change sends this one action, and AudioShowActivity listens for it.
	 */
	public static final String ACTION_REFRESH_MESSAGE = "com.alsania.refresh_message";
	/**
	 * Because these are one string, a receiver registered under any of these names receives all of
	 * them, and the name a sender uses carries no meaning.
	 */
	public static final String broadcastAction = ACTION_REFRESH_MESSAGE;
	public static final String refreshAction = ACTION_REFRESH_MESSAGE;
	public static final String ACTION_CHAT_CHANGED = ACTION_REFRESH_MESSAGE;
	public static final String ACTION_UNREAD_CHANGED = ACTION_REFRESH_MESSAGE;
	public static final String ACTION_NOTIFICATION_NUM_CHANGED = ACTION_REFRESH_MESSAGE;
	public static final String CHAT_CLOSED_ACTION = ACTION_REFRESH_MESSAGE;

	/**
	 * The customer-service unread count changed; the card page updates its service dot.
	 */
	public static final String ACTION_UNREAD_COUNT_CHANGED = "com.alsania.unread_count_changed";
	/**
	 * Sending ACTION_THEME is the same as sending the unread count action, and a receiver for
	 * either gets both.
	 */
	public static final String ACTION_THEME = ACTION_UNREAD_COUNT_CHANGED;

	/** 应用根目录 */
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "elbedex" + File.separator;
	/**
	 * BASE_DIR ends with a separator, so folder names are appended directly, as downloadDir does
	 * with "mp3".
	 */
	public static final String baseDir = BASE_DIR;
	public static final String dataPath = BASE_DIR;

	/** 歌曲和歌词下载目录 */
	public static final String downloadDir = BASE_DIR + "mp3" + File.separator;

	/** 道具下载目录，getPropPath 在此读取解压后的道具 */
	public static final String PROP_DOWNLOAD_DIR = BASE_DIR + "magicDrop" + File.separator + "Faceunity";

	/** 相册图片复制到本地的路径，放在存储根目录，写入前无需建目录 */
	public static final String localImagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "local_image.jpg";

	/** 拍照图片路径 */
	public static final String tempPhotoPath = AppNavigator.tempPhotoPath;
}

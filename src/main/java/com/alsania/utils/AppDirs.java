/*
 * Both paths are computed once, when the class loads, as a "resource" child of the app's files and
 * cache directories; the folders are not created here.
 */
package com.alsania.utils;

import com.alsania.ui.ShowSelfApp;

import java.io.File;

/**
 * The app's private folders for downloaded room resources: resourceDir holds the downloaded
 * files, cacheDir the app's cache of them, which PreLoadManager.clearCaches empties.
 */
public class AppDirs {

	public static final String resourceDir = ShowSelfApp.getInstance().getFilesDir().getAbsolutePath()
			+ File.separator + "resource";

	public static final String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()
			+ File.separator + "resource";
}

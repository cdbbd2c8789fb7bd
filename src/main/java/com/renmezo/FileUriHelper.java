/*
 * Gives a shareable content uri for a local file.
 */
package com.renmezo;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content uri of a local file, through the app's file provider (authority: package name + ".fileprovider").
 */
public class FileUriHelper {
    public static Uri toUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

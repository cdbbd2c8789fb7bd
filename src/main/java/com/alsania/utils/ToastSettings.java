/*
 * Holds one public, non-final field that any code can reassign at run time.
 */
package com.alsania.utils;

import android.widget.Toast;

/**
 * How long the app's toasts stay on screen.
 */
public class ToastSettings {
	public static int duration = Toast.LENGTH_SHORT;
}

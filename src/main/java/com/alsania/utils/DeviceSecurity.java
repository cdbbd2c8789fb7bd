/*
 * Builds the SDK's options with the package name as the app id, then creates the SDK on the
 * application context so that it does not hold a screen.
 */
package com.alsania.utils;

import android.content.Context;

import com.ishumei.smantifraud.SmAntiFraud;

/**
 * Starts the device-fingerprint SDK (Shumei), which may only run once the user has agreed to the
 * privacy policy.
 */
public class DeviceSecurity {

	public static void initSdks(Context context) {
		SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
		option.setAppId(context.getPackageName());
		SmAntiFraud.create(context.getApplicationContext(), option);
	}
}

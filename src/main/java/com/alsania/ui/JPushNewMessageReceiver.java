/*
 * Passes every received broadcast unchanged to the base receiver, adding no behaviour of its own.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;

public class JPushNewMessageReceiver extends JPushBaseReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}

/*
 * Each timer run hands a TickIncrementRunnable to the activity's UI thread, so count changes only
 * there.
 */
package com.alsania.ui.show;

import java.util.TimerTask;

class TickCounterTask extends TimerTask {
	final AudioShowActivity activity;
	int count;

	TickCounterTask(AudioShowActivity pActivity) {
		super();
		count = 0;
		activity = pActivity;
	}

	/** @see java.util.TimerTask#run() */
	public void run() {
		activity.runOnUiThread(new TickIncrementRunnable(this));
	}
}

/*
 * Adds one to the task's count on each run until it reaches 5; later runs leave it unchanged.
 */
package com.alsania.ui.show;

class TickIncrementRunnable implements Runnable {
	final TickCounterTask tickCounter;

	TickIncrementRunnable(TickCounterTask tick_counter) {
		super();
		tickCounter = tick_counter;
	}

	public void run() {
		if (tickCounter.count < 5) {
			tickCounter.count = tickCounter.count + 1;
		}
	}
}

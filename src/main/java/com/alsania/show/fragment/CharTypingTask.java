/*
 * A timer task that, each time it fires, posts a CharTypingStep to the live view's activity UI
 * thread, and skips that tick while no activity is set.
 */
package com.alsania.show.fragment;

import java.util.TimerTask;

class CharTypingTask extends TimerTask {
    final YJLiveShowView liveView;
    final int totalSteps;
    final int drawableIndex;
    final String text;
    /**
     * Advanced by CharTypingStep on the UI thread, not by the timer thread.
     */
    int stepIndex = 0;

    CharTypingTask(YJLiveShowView liveView, int steps, int index, String text) {
        this.liveView = liveView;
        this.totalSteps = steps;
        this.drawableIndex = index;
        this.text = text;
    }

    @Override
    public void run() {
        if (this.liveView.activity != null) {
            this.liveView.activity.runOnUiThread(new CharTypingStep(this));
        }
    }
}

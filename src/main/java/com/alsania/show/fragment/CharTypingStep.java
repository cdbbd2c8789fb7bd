/*
 * Performs one tick of a CharTypingTask on the UI thread: it adds one bubble per step and, once
 * the steps run out or the drawable index falls outside 0 to 4, cancels and clears the live view's
 * music timer.
 */
package com.alsania.show.fragment;

class CharTypingStep implements Runnable {
    final CharTypingTask task;

    CharTypingStep(CharTypingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.stepIndex < this.task.totalSteps && this.task.drawableIndex >= 0 && this.task.drawableIndex < 5) {
            // Only the first step carries the text, and later steps add bubbles with an empty
            // string, so totalSteps of 3 gives one labelled bubble and two blank ones.
            if (this.task.stepIndex == 0) {
                this.task.liveView.loveAnimLayout.addBubble(this.task.liveView.bubbleDrawables[this.task.drawableIndex], this.task.text);
            } else {
                this.task.liveView.loveAnimLayout.addBubble(this.task.liveView.bubbleDrawables[this.task.drawableIndex], "");
            }
            this.task.stepIndex++;
        } else if (this.task.liveView.musicTimer != null) {
            this.task.liveView.musicTimer.cancel();
            this.task.liveView.musicTimer = null;
        }
    }
}

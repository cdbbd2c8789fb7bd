/*
 * Lazily created singleton, guarded by the synchronized getInstance; track ignores null and logs
 * each event's JSON text through AppLog.logDebug.
 */
package com.alsania.tracking;

import com.alsania.utils.AppLog;

/**
 * Records the app's tracked events: each event is written to the log as one JSON line under the
 * "Tracker" tag.
 */
public class Tracker {
    private static final String TAG = "Tracker";
    private static Tracker instance;

    private Tracker() {
    }

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    public void track(TrackEvent event) {
        if (event == null) {
            return;
        }
        AppLog.logDebug(TAG, event.toString());
    }
}

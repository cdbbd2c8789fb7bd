/*
 * Immutable log record that renders itself as one JSON line; the time is taken when the record is
 * built, not when it is written.
 */
package com.o.log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the error log: a status or source code, the message, the URL or event it concerns
 * and the page or level that reported it, stamped with the time it was made.
 */
public class LogEntry {
    private final int source;
    private final String pluginId;
    private final String eventId;
    private final String level;
    private final long time;

    public LogEntry(int source, String pluginId, String eventId, String level) {
        this.source = source;
        this.pluginId = pluginId;
        this.eventId = eventId;
        this.level = level;
        this.time = System.currentTimeMillis();
    }

    /**
     * The line written to the log file, e.g.
     * {"time":"2024-01-05 10:00:00","source":500,"message":"...","event":"...","level":"PostParam"}.
     */
    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            // A new formatter on each call, in the device's default locale and time zone, avoids
            // sharing a SimpleDateFormat, which is not thread-safe.
            obj.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time)));
            obj.put("source", source);
            // pluginId is written under the key message, and eventId under event.
            obj.put("message", pluginId);
            obj.put("event", eventId);
            // org.json drops a key whose value is null, so a null field leaves no key.
            obj.put("level", level);
        } catch (JSONException e) {
            // On a JSON error, the fields put so far are still returned.
            e.printStackTrace();
        }
        return obj.toString();
    }
}

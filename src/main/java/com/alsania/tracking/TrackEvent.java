/*
 * Plain holder that TrackEventBuilder fills through its package-private fields. toJson turns it
 * into a flat JSON object with a nested params object, and toString is that JSON as text, built
 * anew on each call.
 */
package com.alsania.tracking;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracked event: where it happened (category, page), what was acted on (action), how
 * (eventType), and its parameters, in the order they were added.
 */
public class TrackEvent {
    String category;
    String page;
    String action;
    EventType eventType;
    final Map<String, Object> params = new LinkedHashMap<String, Object>();
    /**
     * Stamped when the event object is created, which for a built event is when its builder is
     * created, not when it is tracked.
     */
    final long timestamp = System.currentTimeMillis();

    public String getCategory() {
        return category;
    }

    public String getPage() {
        return page;
    }

    public String getAction() {
        return action;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * Returns the live map, so changes made through it change the event.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("category", category);
            json.put("page", page);
            json.put("action", action);
            // A null field is dropped from the JSON, since put with a null value removes the key.
            json.put("type", eventType == null ? null : eventType.name());
            json.put("time", timestamp);
            JSONObject extra = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                extra.put(entry.getKey(), entry.getValue());
            }
            json.put("params", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}

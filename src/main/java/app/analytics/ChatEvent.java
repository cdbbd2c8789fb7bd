/*
 * Holds one analytics event: where it happened (category, page), what was done (action and a
 * ClickType), when, and a free-form parameter map. Values are written through setters, mostly by
 * EventBuilder, and read back through getters, some of which are second names for the same field.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatEvent {
    private Long userId;
    private String deviceId;
    private String sessionId;
    private String category;
    private String page;
    private String action;
    private ClickType type;
    private Long timestamp;
    private JSONObject jsonParams;
    /**
     * Starts as an empty HashMap, so params can be added at once. getExtra and getParams both hand
     * out this same live map, so a change through either is seen by the other.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    public String getAction() {
        return action;
    }
    public String getCategory() {
        return category;
    }
    public String getPage() {
        return page;
    }

    /**
     * Another name for the category value; there is no separate module field.
     */
    public String getModule() {
        return category;
    }

    public String getElement() {
        return action;
    }

    public Map<String, Object> getExtra() {
        return params;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPage(String page) {
        this.page = page;
    }


    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(ClickType type) {
        this.type = type;
    }
    /**
     * The printed form lists jsonParams but not the params map.
     */
    @Override
    public String toString() {
        return "SJEvent{" +
                "uid=" + userId +
                ", deviceId='" + deviceId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", category='" + category + '\'' +
                ", page='" + page + '\'' +
                ", action='" + action + '\'' +
                ", type=" + type +
                ", timestamp=" + timestamp +
                ", jsonParams=" + jsonParams +
                '}';
    }
}

/*
 * Every setter writes one field of a single TrackEvent held from construction and returns the
 * builder for chaining; all the aliases funnel into withCategory, withPage, withAction,
 * withEventType or addParam. build returns that same event without copying, so calls on the
 * builder after build still change it, and one builder fills only one event.
 */
package com.alsania.tracking;

import java.util.Map;

/**
 * Fills in one TrackEvent. The set* names are the same fields under other names: module and
 * action group are the category, element and action id are the action, page id is the page.
 */
public class TrackEventBuilder {
    private final TrackEvent event = new TrackEvent();

    public static TrackEventBuilder create() {
        return new TrackEventBuilder();
    }

    public TrackEventBuilder withCategory(String category) {
        event.category = category;
        return this;
    }

    public TrackEventBuilder withPage(String page) {
        event.page = page;
        return this;
    }

    public TrackEventBuilder withAction(String action) {
        event.action = action;
        return this;
    }

    public TrackEventBuilder withEventType(EventType type) {
        event.eventType = type;
        return this;
    }

    public TrackEventBuilder withType(EventType type) {
        return withEventType(type);
    }

    public TrackEventBuilder withEvent(EventType type) {
        return withEventType(type);
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public TrackEventBuilder addParam(String key, Object value) {
        event.params.put(key, value);
        return this;
    }

    public TrackEventBuilder put(String key, Object value) {
        return addParam(key, value);
    }

    public TrackEventBuilder putParam(String key, Object value) {
        return addParam(key, value);
    }

    /**
     * Adds every entry of extra to the params; a key already present is replaced, and a null map
     * changes nothing.
     */
    public TrackEventBuilder setExtra(Map<String, Object> extra) {
        if (extra != null) {
            event.params.putAll(extra);
        }
        return this;
    }

    public TrackEventBuilder setCategory(String category) {
        return withCategory(category);
    }

    /**
     * setModule and setActionGroupId both write the category, so whichever runs last wins; the
     * same holds for the action aliases and for the page aliases.
     */
    public TrackEventBuilder setModule(String module) {
        return withCategory(module);
    }

    public TrackEventBuilder setActionGroupId(String actionGroupId) {
        return withCategory(actionGroupId);
    }

    public TrackEventBuilder setPage(String page) {
        return withPage(page);
    }

    public TrackEventBuilder setPageId(String pageId) {
        return withPage(pageId);
    }

    public TrackEventBuilder setAction(String action) {
        return withAction(action);
    }

    public TrackEventBuilder setActionId(String actionId) {
        return withAction(actionId);
    }

    public TrackEventBuilder setElement(String element) {
        return withAction(element);
    }

    /**
     * Writes the action field, overwriting any action, action id or element set before.
     */
    public TrackEventBuilder setElementType(String element) {
        return withAction(element);
    }

    public TrackEventBuilder setEventType(EventType type) {
        return withEventType(type);
    }

    public TrackEvent build() {
        return event;
    }
}

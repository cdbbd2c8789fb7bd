/*
 * Builds a ChatEvent step by step. create() makes the event and stamps it with the current time in
 * milliseconds, then chained calls fill in category, page, action, type and parameters. The set,
 * put and add methods are alternate names that forward to the four with-methods, so they write the
 * same fields.
 */
package app.analytics;

public class EventBuilder {
    private ChatEvent event;

    /**
     * The only place event is assigned. A builder made with new EventBuilder() has a null event,
     * and its first chained call would throw NullPointerException.
     */
    public static EventBuilder create(){
        EventBuilder builder = new EventBuilder();
        builder.event = new ChatEvent();
        builder.event.setTimestamp(System.currentTimeMillis());
        return builder;
    }
 	public EventBuilder withParam(String key, Object value){
        event.getParams().put(key, value);
        return this;
    }

    public ChatEvent getEvent() {
        return event;
    }

    public EventBuilder withAction(String action) {
        event.setAction(action);
        return this;
    }
    public EventBuilder withCategory(String category) {
        event.setCategory(category);
        return this;
    }
    public EventBuilder withPage(String page) {
        event.setPage(page);
        return this;
    }
    public EventBuilder withType(ClickType type) {
        event.setType(type);
        return this;
    }

    public EventBuilder setCategory(String category) {
        return withCategory(category);
    }
    public EventBuilder setModule(String module) {
        return withCategory(module);
    }
    public EventBuilder setPage(String page) {
        return withPage(page);
    }
    public EventBuilder setAction(String action) {
        return withAction(action);
    }
    public EventBuilder setEvent(String action) {
        return withAction(action);
    }
    public EventBuilder setElementType(String element) {
        return withAction(element);
    }
    /**
     * Stored as the params entry "label"; as with any repeated key, a second call replaces the
     * earlier value.
     */
    public EventBuilder setLabel(String label) {
        return withParam("label", label);
    }
    public EventBuilder setType(ClickType type) {
        return withType(type);
    }
    public EventBuilder setClickType(ClickType type) {
        return withType(type);
    }
    public EventBuilder putParam(String key, Object value) {
        return withParam(key, value);
    }
    public EventBuilder addParam(String key, Object value) {
        return withParam(key, value);
    }
    public EventBuilder put(String key, Object value) {
        return withParam(key, value);
    }

    /**
     * Returns the same object getEvent returns, not a copy, so later calls on this builder still
     * change an event already built.
     */
    public ChatEvent build() {
        return event;
    }
}

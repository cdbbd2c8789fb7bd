/*
 * Mutable bean pairing a property name with its new value, both plain strings that stay null until
 * set; a typed value must be turned into text by the caller.
 */
package com.galvavik.core.api.request;

/**
 * Body that changes one property of the service instance, sent as JSON.
 */
public class PropertyReq {
    private String propertyName;
    private String value;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

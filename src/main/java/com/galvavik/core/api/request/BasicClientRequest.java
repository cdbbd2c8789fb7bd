/*
 * Serializable request wrapper that carries one SystemData instance, which stays null until
 * setData is called.
 */
package com.galvavik.core.api.request;

/**
 * BasicClientRequest
 *
 */
public class BasicClientRequest implements ClientRequest {

    private SystemData data;

    public SystemData getData() {
        return data;
    }

    public void setData(SystemData data) {
        this.data = data;
    }
}

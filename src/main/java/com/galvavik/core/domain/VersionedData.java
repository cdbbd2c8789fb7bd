/*
 * Pairs a value with a Long version number. The private constructor makes of the only way to
 * create one, while the setters allow both parts to change afterwards.
 */
package com.galvavik.core.domain;

import java.io.Serializable;

public class VersionedData<T> implements Serializable {
    private Long version;
    private T data;

    private VersionedData(Long version, T data) {
        this.version = version;
        this.data = data;
    }

    /**
     * T1 is inferred from the data argument; neither version nor data is checked, so either may be
     * null.
     */
    public static <T1> VersionedData<T1> of(Long version, T1 data) {
        return new VersionedData<T1>(version, data);
    }

    public T getData() {
        return data;
    }

    public Long getVersion() {
        return version;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}

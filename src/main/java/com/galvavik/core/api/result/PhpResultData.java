/*
 * Wraps a MapResultData payload with a ResultStatus and reads values out of the map by key.
 * isResultOk is true only for the status code "0"; getMessage and getStatusCode return null unless
 * a code is set.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

public class PhpResultData implements Serializable {

    public static final String NORMAL_STATUS_CODE = "0";

    private MapResultData data;
    private ResultStatus status;

    public PhpResultData() {
        status = new ResultStatus();
    }

    public MapResultData getData() {
        return data;
    }

    /**
     * Converts with toString and then parses, so a stored "42" or 42 both give 42. Throws
     * NullPointerException if data is unset or the key is absent, and NumberFormatException for
     * non-numeric text.
     */
    public Integer getIntegerValue(String key) {
        return Integer.parseInt(data.get(key).toString());
    }

    public Long getLongValue(String key) {
        return Long.parseLong(data.get(key).toString());
    }

    public String getMessage() {
        // The message is returned only when a status code is present; a message alone gives null.
        return getStatus() != null && getStatus().getStatuscode() != null ? getStatus().getMessage() : null;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public String getStatusCode() {
        return getStatus() != null && getStatus().getStatuscode() != null ? getStatus().getStatuscode() : null;
    }

    public String getStringValue(String key) {
        return data.get(key).toString();
    }

    public boolean isResultOk() {
        return getStatus() != null && getStatus().getStatuscode() != null && getStatus().getStatuscode().equals(NORMAL_STATUS_CODE);
    }

    public void setData(MapResultData data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Writes into the current status object, so status must not have been set to null.
     */
    public void setStatus(String statusCode, String message) {
        status.setStatuscode(statusCode);
        status.setMessage(message);
    }
}

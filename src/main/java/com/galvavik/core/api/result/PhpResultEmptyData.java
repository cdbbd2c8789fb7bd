/*
 * Same status handling as PhpResultData, but the payload is a plain list of strings with no keyed
 * accessors. The constructor creates the status, so setStatus(code, message) works on a fresh
 * object, and success means the code equals "0".
 */
package com.galvavik.core.api.result;

import java.io.Serializable;
import java.util.List;

public class PhpResultEmptyData implements Serializable {
    public static final String NORMAL_STATUS_CODE = "0";
    private ResultStatus status;
    private List<String> data;

    public PhpResultEmptyData() {
        status = new ResultStatus();
    }

    public List<String> getData() {
        return data;
    }

    public String getMessage() {
        return getStatus() != null && getStatus().getStatuscode() != null ? getStatus().getMessage() : null;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public String getStatusCode() {
        return getStatus() != null && getStatus().getStatuscode() != null ? getStatus().getStatuscode() : null;
    }

    public boolean isResultOk() {
        return getStatus() != null && getStatus().getStatuscode() != null && getStatus().getStatuscode().equals(NORMAL_STATUS_CODE);
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Throws NullPointerException if setStatus(null) was called before.
     */
    public void setStatus(String statusCode, String message) {
        status.setStatuscode(statusCode);
        status.setMessage(message);
    }
}

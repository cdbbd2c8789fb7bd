/*
 * Generic response envelope that pairs a ResultStatus with a typed payload and an optional context
 * map. T is bounded by ResultData, so every payload is Serializable. The constructor creates the
 * status, so setStatus(code, message) fills it without setup; context and data stay null until
 * set.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;
import java.util.Map;

public class Result<T extends ResultData> implements Serializable {
    private static final long serialVersionUID = -1944182136639835885L;

    private ResultStatus status;
    private Map<String, Object> context;
    private T data;

    public Result() {
        status = new ResultStatus();
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public T getData() {
        return data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public void setStatus(String statusCode, String message) {
        status.setStatuscode(statusCode);
        status.setMessage(message);
    }
}

/*
 * Holds a status code and message as strings; toString shows both quoted, and an unset field
 * prints as null.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

public class ResultStatus implements Serializable {
    /**
     * Compared as exact text by isResultOk in the Php result types, so "0" matches and " 0" does
     * not.
     */
    private String statuscode;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    @Override
    public String toString() {
        return "ResultStatus{" +
                "statuscode='" + statuscode + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}

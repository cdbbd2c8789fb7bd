/*
 * Checked exception for failed API calls that can carry a string code alongside the message.
 */
package com.galvavik.core.api.client;

public class APIException extends Exception {
    private static final long serialVersionUID = -6561136819834964548L;
    private String            code;

    /**
     * Leaves the code null; only the two-string constructor or setCode assigns it.
     */
    public APIException(String message) {
        super(message);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public APIException(String code, String message) {
        super(message);
        this.code = code;
    }

    public APIException(Throwable cause) {
        super(cause);
    }

    public APIException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Unchecked exception carrying an int code. The code stays 0 unless the (int, String) constructor
 * or setCode sets it.
 */
package com.galvavik.core.api.client;

public class ResponseStatusException extends RuntimeException {

    private static final long serialVersionUID = 1648977155520768591L;
    private int               code;

    public ResponseStatusException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResponseStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ResponseStatusException(Throwable cause) {
        super(cause);
    }

    public ResponseStatusException(String message, Throwable cause) {
        super(message, cause);
    }

}

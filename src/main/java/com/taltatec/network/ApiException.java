/*
 * Exception that carries a numeric error code to ApiObserver.onError; message is a separate public
 * field, not Throwable's own message.
 */
package com.taltatec.network;

public class ApiException extends Exception {
    public int code;
    public String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

}

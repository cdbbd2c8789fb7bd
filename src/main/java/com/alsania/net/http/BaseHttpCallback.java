/*
 * Adapts HttpCallback's varargs to a single onResult call: success unpacks a Long length and an
 * InputStream from the first two arguments, and any failure reports false, 0 and null.
 */
package com.alsania.net.http;

import java.io.InputStream;

public abstract class BaseHttpCallback implements HttpCallback {
    public abstract void onResult(boolean success, long contentLength, InputStream inputStream);

    @Override
    public void onSuccess(Object... args) {
        onResult(true, ((Long) args[0]).longValue(), (InputStream) args[1]);
    }

    @Override
    public void onFailure(int code, Object... args) {
        onResult(false, 0, (InputStream) null);
    }
}

/*
 * Maps any Throwable from a request to an ApiException by checking the cases in a fixed order:
 * retrofit HTTP errors, Gson or org.json parse errors, socket timeouts, failed connections or host
 * lookups, then everything else. The negative codes cannot clash with HTTP status codes, so an
 * observer can tell the two kinds apart.
 */
package com.taltatec.exception;

import com.google.gson.JsonParseException;
import com.taltatec.SdkManager;
import com.taltatec.network.ApiException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Turns a failure of a request into an ApiException with a code and a message for the observer.
 * An HTTP error keeps its status code; a failure of the network, of parsing or any other one
 * gets a negative code of its own. Network failures carry the SDK's network error text.
 */
public class ExceptionHandler {
    public static final int UNKNOWN = -1000;
    public static final int PARSE_ERROR = -1001;
    public static final int NETWORK_ERROR = -1002;
    public static final int TIMEOUT_ERROR = -1003;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The server's status becomes the code, so 404 stays 404, but the message is the SDK's
            // network text, as with timeouts and failed connections.
            ex = new ApiException(e, httpException.code());
            ex.message = SdkManager.getInstance().getNetErrorText();
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ApiException(e, PARSE_ERROR);
            // Parse failures keep the exception's own message text.
            ex.message = e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(e, TIMEOUT_ERROR);
            ex.message = SdkManager.getInstance().getNetErrorText();
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ApiException(e, NETWORK_ERROR);
            ex.message = SdkManager.getInstance().getNetErrorText();
        } else {
            ex = new ApiException(e, UNKNOWN);
            // A null throwable also lands here and gives UNKNOWN with a null message.
            ex.message = e != null ? e.getMessage() : null;
        }
        return ex;
    }
}

/*
 * Wraps an HttpSyncRequest and a listener. execute() starts a new thread named galvavik-request,
 * which runs the synchronous request and calls the listener on that thread.
 */
package com.galvavik.services.api.http;

import com.galvavik.core.api.client.APIError;
import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

/**
 * The asynchronous form of a request: execute() runs it on a background thread and hands the
 * result to the listener, a server status as a ResultStatus and any other failure as an Error.
 */
public class HttpRequest<T extends ResultData> {
    private final HttpSyncRequest<T> request;
    private final ResponseListener<T> listener;

    public HttpRequest(HttpSyncRequest<T> request, ResponseListener<T> listener) {
        this.request = request;
        this.listener = listener;
    }

    public Object getTag() {
        return request.getTag();
    }

    /**
     * Each call sends the request again on a fresh thread, and the listener runs on that thread,
     * not the caller's.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T data;
                try {
                    data = request.executeSync();
                } catch (APIException e) {
                    // Without a listener the request still runs and its outcome is dropped.
                    if (listener == null) {
                        return;
                    }
                    // A code means the server answered with a non-zero status; no code covers I/O
                    // errors and unreadable replies, which are reported with the exception as root
                    // cause.
                    if (e.getCode() != null) {
                        ResultStatus status = new ResultStatus();
                        status.setStatuscode(e.getCode());
                        status.setMessage(e.getMessage());
                        listener.onFailure(status);
                    } else {
                        APIError error = new APIError();
                        error.setMessage(e.getMessage());
                        error.setRootCause(e);
                        listener.onFailure(error);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onResponse(data);
                }
            }
        }, "galvavik-request").start();
    }
}

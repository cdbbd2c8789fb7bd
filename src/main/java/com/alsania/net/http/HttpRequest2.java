/*
 * Builds and sends one HTTP call with OkHttp, configured through chained setters that each return
 * this. executeSync always sends a GET and hands back the raw Response, or null on any exception.
 * execute picks GET or POST from requestType and, for POST, builds a form or JSON body from
 * params. It then either enqueues the call (async, the default) or runs it on the calling thread.
 * Both paths pass replies that are not 2xx through failed, then hand the body to the callback as a
 * String or as a length plus a stream, according to returnType.
 */
package com.alsania.net.http;

import com.alsania.net.ApiRequests;
import com.alsania.ui.ShowSelfApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequest2 {
    /**
     * True by default, so execute returns at once and the callback runs later on an OkHttp worker
     * thread. False runs the call on the caller's thread.
     */
    private boolean async = true;
    /**
     * Read only for POST. It must be "REQUEST_BODY_FORM" or "REQUEST_BODY_JSON", and any other
     * value leaves no request built.
     */
    private String bodyType = "REQUEST_BODY_JSON";
    /**
     * Timeouts are in seconds, and 0 skips the builder call so OkHttp keeps its own default.
     */
    private int connectTimeout = 5;
    /**
     * Read only by the async JSON path. When true, a "data" object filled by
     * ApiRequests.addCommonParams is added to the body.
     */
    private boolean attachClientInfo = false;
    private int readTimeout = 5;
    /**
     * Matched against the exact strings for GET and POST, and any other value builds no request.
     */
    private String requestType = "REQUEST_TYPE_GET";
    /**
     * RETURN_TYPE_STRING passes the whole body as one String, and RETURN_TYPE_STREAM passes its
     * length and a stream instead.
     */
    private String returnType = "RETURN_TYPE_STRING";
    private String url = "";
    private int writeTimeout = 5;
    /**
     * Keys must be Strings on both body paths, and form bodies also need String values, or the
     * cast throws.
     */
    private Map<Object, Object> params = new HashMap<>();

    public HttpRequest2 setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public HttpRequest2 setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest2 setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest2 setReturnType(String returnType) {
        this.returnType = returnType;
        return this;
    }

    public HttpRequest2 setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest2 setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    /**
     * Sends a GET to url whatever requestType, params or returnType hold. The caller owns the
     * returned Response and must close it. Any exception, such as a malformed url or an IO
     * failure, is printed and turns into null.
     */
    public Response executeSync() {
        try {
            // A fresh client is built on each call, and none is kept between calls.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (this.connectTimeout != 0) {
                builder.connectTimeout((long) this.connectTimeout, TimeUnit.SECONDS);
            }
            if (this.readTimeout != 0) {
                builder.readTimeout((long) this.readTimeout, TimeUnit.SECONDS);
            }
            if (this.writeTimeout != 0) {
                builder.writeTimeout((long) this.writeTimeout, TimeUnit.SECONDS);
            }
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(this.url);
            requestBuilder.get();
            return client.newCall(requestBuilder.build()).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A reply that is not 2xx is closed and reported to onFailure with its status; returns whether it was. */
    private static boolean failed(Response response, HttpCallback callback) {
        if (response.isSuccessful()) {
            return false;
        }
        int code = response.code();
        // Closing before calling onFailure frees the connection even if the callback throws.
        response.close();
        if (callback != null) {
            callback.onFailure(code, "网络请求出错");
        }
        return true;
    }

    /**
     * Reports through callback: onFailure(-1, ...) for a network failure or any exception while
     * building or running the call, onFailure(status, ...) for a reply that is not 2xx, and
     * onSuccess otherwise. callback may be null, in which case the call still runs and its result
     * is dropped.
     */
    public void execute(final HttpCallback callback) {
        RequestBody requestBody;
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (this.connectTimeout != 0) {
                builder.connectTimeout((long) this.connectTimeout, TimeUnit.SECONDS);
            }
            if (this.readTimeout != 0) {
                builder.readTimeout((long) this.readTimeout, TimeUnit.SECONDS);
            }
            if (this.writeTimeout != 0) {
                builder.writeTimeout((long) this.writeTimeout, TimeUnit.SECONDS);
            }
            Request request = null;
            OkHttpClient client = builder.build();
            if (this.async) {
                String requestKind = this.requestType;
                // The hash picks a candidate name and equals confirms it, so another string with
                // the same hash is not mistaken for it. 65535 marks no match, GET maps to 0 and
                // POST to 1.
                char requestIndex = 65535;
                int requestHash = requestKind.hashCode();
                if (requestHash != -1367729023) {
                    if (requestHash == 550351029 && requestKind.equals("REQUEST_TYPE_POST")) {
                        requestIndex = 1;
                    }
                } else if (requestKind.equals("REQUEST_TYPE_GET")) {
                    requestIndex = 0;
                }
                if (requestIndex == 0) {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(this.url);
                    requestBuilder.get();
                    request = requestBuilder.build();
                } else if (requestIndex == 1) {
                    // Same lookup for the body kind, with FORM mapping to 0 and JSON to 1.
                    String bodyKind = this.bodyType;
                    char bodyIndex = 65535;
                    int bodyHash = bodyKind.hashCode();
                    if (bodyHash != 1283701617) {
                        if (bodyHash == 1283824533 && bodyKind.equals("REQUEST_BODY_JSON")) {
                            bodyIndex = 1;
                        }
                    } else if (bodyKind.equals("REQUEST_BODY_FORM")) {
                        bodyIndex = 0;
                    }
                    if (bodyIndex == 0) {
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        for (Map.Entry<Object, Object> entry : this.params.entrySet()) {
                            // A non-String key or value throws ClassCastException, which the catch
                            // below reports as onFailure(-1, ...).
                            formBuilder.add((String) entry.getKey(), (String) entry.getValue());
                        }
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(this.url);
                        requestBuilder.post(formBuilder.build());
                        request = requestBuilder.build();
                    } else if (bodyIndex == 1) {
                        JSONObject jsonObject = new JSONObject();
                        for (Map.Entry<Object, Object> entry : this.params.entrySet()) {
                            // Values go in as they are, so numbers and booleans keep their JSON
                            // types.
                            jsonObject.put((String) entry.getKey(), entry.getValue());
                        }
                        // Only this async path adds client info; the synchronous JSON body below
                        // never carries "data".
                        if (this.attachClientInfo) {
                            ApiRequests apiRequest = ApiRequests.getInstance();
                            JSONObject client_info = new JSONObject();
                            apiRequest.addCommonParams(client_info, true, true, false, ShowSelfApp.getAppContext());
                            jsonObject.put("data", client_info);
                        }
                        requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(this.url);
                        requestBuilder.post(requestBody);
                        request = requestBuilder.build();
                    }
                }
                // Returns at once; OkHttp invokes both methods below on its worker thread, not on
                // the caller's thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            // -1 stands for no HTTP status: the connection failed, timed out or
                            // was cancelled.
                            callback.onFailure(-1, "网络不可用");
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // On failure, failed has already closed the response and told the
                        // callback.
                        if (failed(response, callback)) {
                            return;
                        }
                        String returnKind = HttpRequest2.this.returnType;
                        // STRING maps to 0 and STREAM to 1 here. Any other returnType matches
                        // neither branch below, so the callback gets no call.
                        char returnIndex = 65535;
                        int returnHash = returnKind.hashCode();
                        if (returnHash != -1080276074) {
                            if (returnHash == -1080271833 && returnKind.equals("RETURN_TYPE_STRING")) {
                                returnIndex = 0;
                            }
                        } else if (returnKind.equals("RETURN_TYPE_STREAM")) {
                            returnIndex = 1;
                        }
                        if (returnIndex == 0) {
                            if (callback != null) {
                                // string() reads and closes the body; only a 2xx reply reaches
                                // here.
                                callback.onSuccess(response.body().string());
                            }
                        } else if (returnIndex == 1 && callback != null) {
                            // The body stays open for the callback, which must close the stream.
                            // contentLength is -1 when the server sent no length.
                            callback.onSuccess(Long.valueOf(response.body().contentLength()), response.body().byteStream());
                        }
                    }
                });
                // Returning here means the synchronous branch below runs only when async is false.
                return;
            }
            String requestKind = this.requestType;
            char requestIndex = 65535;
            int requestHash = requestKind.hashCode();
            if (requestHash != -1367729023) {
                if (requestHash == 550351029 && requestKind.equals("REQUEST_TYPE_POST")) {
                    requestIndex = 1;
                }
            } else if (requestKind.equals("REQUEST_TYPE_GET")) {
                requestIndex = 0;
            }
            if (requestIndex == 0) {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(this.url);
                requestBuilder.get();
                request = requestBuilder.build();
            } else if (requestIndex == 1) {
                String bodyKind = this.bodyType;
                char bodyIndex = 65535;
                int bodyHash = bodyKind.hashCode();
                if (bodyHash != 1283701617) {
                    if (bodyHash == 1283824533 && bodyKind.equals("REQUEST_BODY_JSON")) {
                        bodyIndex = 1;
                    }
                } else if (bodyKind.equals("REQUEST_BODY_FORM")) {
                    bodyIndex = 0;
                }
                if (bodyIndex == 0) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (Map.Entry<Object, Object> entry : this.params.entrySet()) {
                        formBuilder.add((String) entry.getKey(), (String) entry.getValue());
                    }
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(this.url);
                    requestBuilder.post(formBuilder.build());
                    request = requestBuilder.build();
                } else if (bodyIndex == 1) {
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<Object, Object> entry : this.params.entrySet()) {
                        jsonObject.put((String) entry.getKey(), entry.getValue());
                    }
                    requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(this.url);
                    requestBuilder.post(requestBody);
                    request = requestBuilder.build();
                }
            }
            // Blocks the calling thread until a reply or a timeout. An IOException lands in the
            // catch below as onFailure(-1, ...).
            Response response = client.newCall(request).execute();
            if (failed(response, callback)) {
                return;
            }
            String returnKind = this.returnType;
            // Here STREAM maps to 0 and STRING to 1, the reverse of the async numbering, and the
            // branches below are swapped to match.
            char returnIndex = 65535;
            int returnHash = returnKind.hashCode();
            if (returnHash != -1080276074) {
                if (returnHash == -1080271833 && returnKind.equals("RETURN_TYPE_STRING")) {
                    returnIndex = 1;
                }
            } else if (returnKind.equals("RETURN_TYPE_STREAM")) {
                returnIndex = 0;
            }
            if (returnIndex == 0) {
                if (callback != null) {
                    // As in the async path, the stream is left open for the callback to close.
                    callback.onSuccess(Long.valueOf(response.body().contentLength()), response.body().byteStream());
                }
            } else if (returnIndex == 1 && callback != null) {
                callback.onSuccess(response.body().string());
            }
        } catch (Exception e) {
            // onSuccess runs inside this try, so an exception thrown by the callback itself also
            // leads to onFailure(-1, ...), and a callback can receive both calls.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, "网络请求出错");
            }
        }
    }
}

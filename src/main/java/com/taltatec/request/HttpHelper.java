/*
 * Static entry points that turn a path and parameter map into Retrofit calls on ApiService, plus
 * two plain OkHttp GET helpers. Each Retrofit path first copies the parameters into a
 * RequestBuilder and calls build(), which produces the signed URL and encrypted body. The chosen
 * method decides whether parameters go into the query string or into the encrypted body. The
 * Observable variants then pass the call through RxUtils.applySchedulers with an optional
 * lifecycle provider, and the wrappers without a callback pass null. The plain helpers build a
 * fresh client per call and return null instead of throwing.
 */
package com.taltatec.request;

import io.reactivex.Observable;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.taltatec.body.ByteArrayBody;
import com.taltatec.http.ApiClient;
import com.taltatec.http.ApiService;
import com.taltatec.network.BaseResponse;
import com.taltatec.request.RequestHelper.HttpMethod;
import com.taltatec.request.RequestHelper.RequestBuilder;
import com.taltatec.rx.RxUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class  HttpHelper {

    /**
     * Copies params into the builder's own map, so build() removing control keys such as
     * NEW_BASE_URL leaves the caller's map untouched. build() must run here because getUrl() and
     * the body getters throw otherwise.
     */
    private static RequestBuilder buildRequest(HttpMethod method, String path, Map<String, Object> params) {
        RequestBuilder builder = new RequestBuilder(method, path);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }

        builder.build();

        return builder;
    }

    /**
     * For the GET-style methods everything travels in the URL, so only the signed URL is handed to
     * fetch.
     */
    private static Observable<BaseResponse> executeRequest(HttpMethod method, String path, Map<String, Object> params) {
        RequestBuilder builder = buildRequest(method, path, params);

        return ApiClient.getInstance()
                .create(ApiService.class).fetch(builder.getUrl());
    }

    /**
     * Blocking GET that uses the same timeout, in seconds, for connect, read and write. Returns
     * the body text on a 2xx response and null on any network error, non-2xx status or read
     * failure, so callers must run it off the Android main thread and check for null.
     */
    public static String fetchString(String path, int timeout) {
        String data = null;
        try {

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout((long) timeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout((long) timeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout((long) timeout, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder = requestBuilder.url(path);
            requestBuilder = requestBuilder.get();
            Request request = requestBuilder.build();

            Call call = client.newCall(request);
            Response response = null;

            try {
                response = call.execute();
            } catch(IOException e) {
                e.printStackTrace();
            }

            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                try {
                    // string() reads the whole body and closes it.
                    data = body.string();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same request setup as fetchString, but hands back the live body stream. The caller owns the
     * stream and must close it to release the connection. Null means the request failed or was not
     * 2xx.
     */
    public static InputStream downloadStream(String path, int timeout) {
        InputStream is = null;
        try {

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout((long) timeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout((long) timeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout((long) timeout, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder = requestBuilder.url(path);
            requestBuilder = requestBuilder.get();
            Request request = requestBuilder.build();

            Call call = client.newCall(request);
            Response response = null;

            try {
                response = call.execute();
            } catch(IOException e) {
                e.printStackTrace();
            }

            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if(body != null) {
                    try {
                        is = body.byteStream();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    private static Observable<BaseResponse> buildJsonPost(String path, Map<String, Object> params) {
        RequestBuilder builder = buildRequest(HttpMethod.JAVA_POST, path, params);
        ByteArrayBody body = new ByteArrayBody();
        // The body is the DES-encrypted form JSON from build(), sent as a JSON-typed string. The
        // URL signature is computed over the unencrypted form JSON.
        body.setContent(MediaType.parse("application/json;charset=UTF-8"), builder.getEncodedBody());

        return ApiClient.getInstance()
                .create(ApiService.class).postBody(builder.getUrl(), body);
    }

    private static Observable<BaseResponse> buildPhpPost(String path, Map<String, Object> params) {
        RequestBuilder builder = buildRequest(HttpMethod.PHP_POST, path, params);

        // PHP posts send the encrypted {"data": ...} wrapper as the body and use the PHP base URL
        // unless NEW_BASE_URL overrides it.
        return ApiClient.getInstance()
                .create(ApiService.class).postJson(builder.getUrl(), builder.getPostBody());
    }

    public static Observable<BaseResponse> getRequest(String path, Map<String, Object> params) {
        return getRequestWithCallback(path, params,null);
    }

    public static Observable<BaseResponse> getRequestWithCallback(String path, Map<String, Object> params, com.trello.rxlifecycle2.LifecycleProvider callback) {
        Observable<BaseResponse> data = executeRequest(HttpMethod.JAVA_GET, path, params);
        return RxUtils.applySchedulers(data, callback);
    }

    public static Observable<BaseResponse> postJsonRequest(String path, Map<String, Object> params) {
        return postJsonRequestWithCallback(path, params,null);
    }

    public static Observable<BaseResponse> postJsonRequestWithCallback(final String path, final Map<String, Object> params, com.trello.rxlifecycle2.LifecycleProvider callback) {

        Observable<BaseResponse> data = buildJsonPost(path, params);
        return RxUtils.applySchedulers(data, callback);
    }

    public static Observable<BaseResponse> postPhpRequest(String path, Map<String, Object> params) {
        return postPhpRequestWithCallback(path, params,null);
    }

    public static Observable<BaseResponse> postPhpRequestWithCallback(String path, Map<String, Object> params, com.trello.rxlifecycle2.LifecycleProvider callback) {
        Observable<BaseResponse> data = buildPhpPost(path, params);
        return RxUtils.applySchedulers(data, callback);
    }

    public static Observable<BaseResponse> uploadFile(String path, Map<String, Object> params, File file, String fileKey) {

        RequestBuilder builder = buildRequest(HttpMethod.JAVA_POST, path, params);

        MultipartBody.Builder request = new MultipartBody.Builder();
        request.setType(MultipartBody.FORM);

        // The file part is added first, so it is always at index 0 of parts.
        RequestBody backup = RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), file);
        request.addFormDataPart(fileKey, file.getName(),backup);
        // Each parameter becomes a text form part through string concatenation, so a null value
        // becomes the text "null".
        Iterator<String> iterator = params.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            request.addFormDataPart(key, ""+params.get(key));
        }

        MultipartBody multipartBody = request.build();

        List<MultipartBody.Part> parts = multipartBody.parts();

        ByteArrayBody body = new ByteArrayBody();
        // Parameters reach the server through this encrypted body, as in buildJsonPost.
        body.setContent(MediaType.parse("application/json;charset=UTF-8"), builder.getEncodedBody());

        MultipartBody.Part mp = null;
        if(parts.size() != 0) {
            // Only the first part, the file, is passed to uploadMultipart.
            mp = parts.get(0);
        }
        return ApiClient.getInstance()
                .create(ApiService.class).uploadMultipart(builder.getUrl(), body, mp);
    }
}

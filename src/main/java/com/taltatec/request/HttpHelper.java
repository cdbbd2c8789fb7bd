package com.taltatec.request;

import g.a.f_2;

import i.a0;
import i.b0;
import i.c0;
import i.d0;
import i.e_2;
import i.v;
import i.w;
import i.x;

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

    private static RequestBuilder buildRequest(HttpMethod method, String path, Map<String, Object> params) {
        RequestBuilder builder = new RequestBuilder(method, path);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }

        builder.build2();

        return builder;
    }

    private static f_2<BaseResponse> executeRequest(HttpMethod method, String path, Map<String, Object> params) {
        RequestBuilder builder = buildRequest(method, path, params);

        return ApiClient.getInstance()
                .create(ApiService.class).fetch(builder.getUrl());
    }

    public static String fetchString(String path, int timeout) {
        String data = null;
        try {

            x.b_2 data2 = new x.b_2();
            data2.c((long) timeout, TimeUnit.SECONDS);
            data2.e((long) timeout, TimeUnit.SECONDS);
            data2.h((long) timeout, TimeUnit.SECONDS);
            x client = data2.b();
            a0.a_2 requestBuilder = new a0.a_2();
            requestBuilder = requestBuilder.k(path);
            requestBuilder = requestBuilder.c();
            a0 request = requestBuilder.b();

            e_2 call = client.a(request);
            c0 response = null;

            try {
                response = call.E();
            } catch(IOException e) {
                e.printStackTrace();
            }

            if (response != null && response.G()) {
                d0 body = response.c();
                try {
                    data = body.I();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static InputStream downloadStream(String path, int timeout) {
        InputStream is = null;
        try {

            x.b_2 data = new x.b_2();
            data.c((long) timeout, TimeUnit.SECONDS);
            data.e((long) timeout, TimeUnit.SECONDS);
            data.h((long) timeout, TimeUnit.SECONDS);
            x client = data.b();
            a0.a_2 requestBuilder = new a0.a_2();
            requestBuilder = requestBuilder.k(path);
            requestBuilder = requestBuilder.c();
            a0 request = requestBuilder.b();

            e_2 call = client.a(request);
            c0 response = null;

            try {
                response = call.E();
            } catch(IOException e) {
                e.printStackTrace();
            }

            if (response != null && response.G()) {
                d0 body = response.c();
                if(body != null) {
                    try {
                        is = body.c();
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

    private static f_2<BaseResponse> buildJsonPost(String path, Map<String, Object> params) {
        RequestBuilder builder = buildRequest(HttpMethod.JAVA_POST, path, params);
        ByteArrayBody body = new ByteArrayBody();
        body.setContent(v.d("application/json;charset=UTF-8"), builder.getEncodedBody());

        return ApiClient.getInstance()
                .create(ApiService.class).postBody(builder.getUrl(), body);
    }

    private static f_2<BaseResponse> buildPhpPost(String path, Map<String, Object> params) {
        RequestBuilder builder = buildRequest(HttpMethod.PHP_POST, path, params);

        return ApiClient.getInstance()
                .create(ApiService.class).postJson(builder.getUrl(), builder.getPostBody());
    }

    public static f_2<BaseResponse> getRequest(String path, Map<String, Object> params) {
        return getRequestWithCallback(path, params,null);
    }

    public static f_2<BaseResponse> getRequestWithCallback(String path, Map<String, Object> params, com.t.a.b_2 callback) {
        f_2<BaseResponse> data = executeRequest(HttpMethod.JAVA_GET, path, params);
        return RxUtils.applySchedulers(data, callback);
    }

    public static f_2<BaseResponse> postJsonRequest(String path, Map<String, Object> params) {
        return postJsonRequestWithCallback(path, params,null);
    }

    public static f_2<BaseResponse> postJsonRequestWithCallback(final String path, final Map<String, Object> params, com.t.a.b_2 callback) {

        f_2<BaseResponse> data = buildJsonPost(path, params);
        return RxUtils.applySchedulers(data, callback);
    }

    public static f_2<BaseResponse> postPhpRequest(String path, Map<String, Object> params) {
        return postPhpRequestWithCallback(path, params,null);
    }

    public static f_2<BaseResponse> postPhpRequestWithCallback(String path, Map<String, Object> params, com.t.a.b_2 callback) {
        f_2<BaseResponse> data = buildPhpPost(path, params);
        return RxUtils.applySchedulers(data, callback);
    }

    public static f_2<BaseResponse> uploadFile(String path, Map<String, Object> params, File file, String fileKey) {

        RequestBuilder builder = buildRequest(HttpMethod.JAVA_POST, path, params);

        w.a_2 request = new w.a_2();
        request.f(w.f);

        b0 backup = b0.c(v.d("text/x-markdown; charset=utf-8"), file);
        request.b(fileKey, file.getName(),backup);
        Iterator<String> iterator = params.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            request.a(key, ""+params.get(key));
        }

        w multipartBody = request.e();

        List<w.b_2> parts = multipartBody.j();

        ByteArrayBody body = new ByteArrayBody();
        body.setContent(v.d("application/json;charset=UTF-8"), builder.getEncodedBody());

        w.b_2 mp = null;
        if(parts.size() != 0) {
            mp = parts.get(0);
        }
        return ApiClient.getInstance()
                .create(ApiService.class).uploadMultipart(builder.getUrl(), body, mp);
    }
}

/*
 * Builds one shared Retrofit instance on first use and hands out service proxies from it. The
 * OkHttp client gets a body-level logging interceptor when the SDK is in debug mode, then
 * ApiInterceptor, the SSL socket factory and hostname verifier from NetworkUtil, and a 10-second
 * connect timeout. Responses go through the package's own GsonConverterFactory and come back as
 * RxJava 2 types, and relative paths resolve against UrlConfig.csUrl.
 */
package com.taltatec.http;

import com.taltatec.SdkManager;
import com.taltatec.UrlConfig;
import com.taltatec.crypto.NetworkUtil;
import com.taltatec.interceptor.ApiInterceptor;
import com.taltatec.network.converter.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    private Retrofit retrofit;
    public static ApiClient instance;
    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (SdkManager.getInstance().debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                String msg = "======>" + message;
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BODY); //显示完整nio的请求参数
            builder.addInterceptor(logging);
        }
        builder.addInterceptor(new ApiInterceptor());
        // 添加SSL
        SSLContext sslContext =  NetworkUtil.createSslContext();
        // When createSslContext returns null, OkHttp's default socket factory stays in place; the
        // hostname verifier is set either way.
        if (sslContext != null) {
            builder.sslSocketFactory(sslContext.getSocketFactory(), NetworkUtil.trustManager);
        }
        builder.hostnameVerifier(NetworkUtil.hostnameVerifier);
        // 添加超时
        builder.connectTimeout(10, TimeUnit.SECONDS);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(builder.build());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.createDefault());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.baseUrl(UrlConfig.csUrl);
        retrofit = retrofitBuilder.build();
    }

    /**
     * Double-checked locking on the public static field. Debug mode and the base URL are read only
     * in the constructor, so the first call fixes them for the life of the process.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}

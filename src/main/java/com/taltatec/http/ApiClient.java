package com.taltatec.http;

import com.taltatec.SdkManager;
import com.taltatec.UrlConfig;
import com.taltatec.crypto.NetworkUtil;
import com.taltatec.interceptor.ApiInterceptor;
import com.taltatec.network.converter.GsonConverterFactory;

import i.h0.a_2;
import i.x;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import m.n;
import m.q.a.h_2;

public class ApiClient {
    private n retrofit;
    public static ApiClient instance;
    private ApiClient() {
        x.b_2 builder = new x.b_2();
        if (SdkManager.getInstance().debug) {
            a_2 logging = new a_2(message -> {
                String msg = "======>" + message;
            });
            logging.d(a_2.a_3.BODY); //显示完整nio的请求参数
            builder.a(logging);
        }
        builder.a(new ApiInterceptor());
        // 添加SSL
        SSLContext sslContext =  NetworkUtil.createSslContext();
        if (sslContext != null) {
            builder.g(sslContext.getSocketFactory(), NetworkUtil.trustManager);
        }
        builder.d(NetworkUtil.hostnameVerifier);
        // 添加超时
        builder.c(10, TimeUnit.SECONDS);
        n.b_2 builder2 = new n.b_2();
        builder2.g(builder.b());
        builder2.b(GsonConverterFactory.createDefault());
        builder2.a(h_2.d());
        builder2.c(UrlConfig.csUrl);
        retrofit = builder2.e();
    }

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
        return retrofit.d(service);
    }
}

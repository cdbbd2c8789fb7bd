/*
 * Lazily builds one OkHttpClient on the first getClient call and returns that same instance to
 * later callers such as DownloadManager.
 */
package com.live.room.resource.loader.http;

import com.live.room.resource.loader.download.SslConfig;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class HttpClientHolder {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            SSLContext sslContext = SslConfig.createSslContext();
            // If createSslContext returns null, OkHttp's default socket factory stays in place;
            // the hostname verifier is set in either case.
            if (sslContext != null) {
                builder.sslSocketFactory(sslContext.getSocketFactory());
            }
            builder.hostnameVerifier(SslConfig.hostnameVerifier);
            builder.connectTimeout(10, TimeUnit.SECONDS);
            client = builder.build();
        }
        return client;
    }

}

package com.live.room.resource.loader.http;

import com.live.room.resource.loader.download.SslConfig;

import i.x;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * Lazily builds one shared client on first use; the check is unsynchronized, so simultaneous first
 * calls can each build one and the last write wins.
 */
public class HttpClientHolder {

    private static x client;

    public static x getClient() {
        if (client == null) {
            x.b_2 builder = new x.b_2();
            SSLContext sslContext = SslConfig.createSslContext();
            if (sslContext != null) {
                // When no SSL context can be created, the builder keeps its default socket
                // factory.
                builder.f(sslContext.getSocketFactory());
            }
            builder.d(SslConfig.hostnameVerifier);
            builder.c(10, TimeUnit.SECONDS);
            client = builder.b();
        }
        return client;
    }

}

/*
 * Builds a TLS context that trusts the platform's default certificate authorities, and holds the
 * host name check to use with it.
 */
package com.live.room.resource.loader.download;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS setup of the resource download client: the system trust store and the default host name
 * check.
 */
public class SslConfig {

    /**
     * Starts as the platform default verifier; as a public static field, it can be reassigned at
     * runtime.
     */
    public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Returns null when no context can be set up; the client then keeps its default factory.
     */
    public static SSLContext createSslContext() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With no key managers, no client certificate is offered; a null random source means
            // the default one is used.
            sslContext.init(null, factory.getTrustManagers(), null);
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

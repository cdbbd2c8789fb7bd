/*
 * Supplies the HTTP client's TLS pieces and the device's connection state. The trust manager is
 * looked up once, when the class loads, from the platform's default factory. createSslContext
 * builds a TLS context around whatever the public static field holds at the time of the call, so a
 * value assigned to trustManager before then is the one used. getNetworkType reads the active
 * network, and isConnected runs it against the SDK's application.
 */
package com.taltatec.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltatec.SdkManager;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Network helpers of the SDK: the TLS setup of its HTTP client (the system trust store and the
 * default host name check) and the state of the device's connection.
 */
public class NetworkUtil {

    /**
     * Null when no X509 manager is found or the lookup throws, which then makes createSslContext
     * return null.
     */
    public static X509TrustManager trustManager = defaultTrustManager();

    public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no context can be set up; the caller then keeps its default factory.
     */
    public static SSLContext createSslContext() {
        if (trustManager == null) {
            return null;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With no key managers, no client certificate is offered; the null random source lets
            // the platform choose its own.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none, giving -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static boolean isConnected() {
        return getNetworkType(SdkManager.getInstance().getApplication()) != -1;
    }
}

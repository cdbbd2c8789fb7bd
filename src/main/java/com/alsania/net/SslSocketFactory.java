/*
 * Passes the given KeyStore straight to the Apache HttpClient SSLSocketFactory constructor and
 * adds no behaviour of its own; the four checked exceptions are the ones that constructor
 * declares.
 */
package com.alsania.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS socket factory for the HttpClient stacks (HttpClient2 and the async client of
 * com.q.http). A null truststore means the system's default trust store checks the server.
 */
public class SslSocketFactory extends SSLSocketFactory {

    public SslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }
}

/*
 * Creates TLS sockets for commons-httpclient from one SSLContext, built on first use and shared by
 * all three createSocket overloads. The context's only trust manager checks a server chain in two
 * steps. First it tests the first certificate's dates, then it delegates to the platform's default
 * X509 trust manager, turning any failure into a CertificateException. Each socket passes through
 * verifyHost, which turns on HTTPS endpoint identification so the handshake also checks the host
 * name.
 */
package com.alsania.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * 覆盖默认的socket factory,使用系统信任库验证服务器证书.
 * 
 */
public class TrustAllSocketFactory implements ProtocolSocketFactory {

	private static class TrustAllManager implements X509TrustManager {

		public TrustAllManager() {

		}

		// 系统默认的证书信任管理器
		private static X509TrustManager defaultTrustManager() throws Exception {
			// A null KeyStore makes the factory use the platform's default trust anchors. A new
			// factory is built on every call, and the first X509TrustManager it offers is used.
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
			throw new CertificateException("No default trust manager");
		}

		@Override
		public void checkClientTrusted(
				X509Certificate[] paramArrayOfX509Certificate,
				String paramString) throws CertificateException {

		}

		@Override
		public void checkServerTrusted(
				X509Certificate[] paramArrayOfX509Certificate,
				String paramString) throws CertificateException {
			// An empty chain or auth type throws IllegalArgumentException outside the try, so it
			// is not turned into a CertificateException.
			if (paramArrayOfX509Certificate == null
					|| paramArrayOfX509Certificate.length == 0) {
				throw new IllegalArgumentException("parameter is not used");
			}
			if (paramString == null || paramString.length() == 0) {
				throw new IllegalArgumentException("parameter is not used");
			}
			try {
				// checkValidity throws if the leaf certificate is expired or not yet valid, so the
				// dates are checked before the chain.
				paramArrayOfX509Certificate[0].checkValidity();
				defaultTrustManager().checkServerTrusted(
						paramArrayOfX509Certificate, paramString);
			} catch (Exception ex) {
				// Every failure, including not finding a default trust manager, is reported with
				// this one message and without its cause.
				throw new CertificateException(
						"Certificate not valid or trusted.");
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	private SSLContext sslContext = null;

	/**
	 * No key managers are given, so no client certificate is offered. If setup throws, the trace
	 * is printed and null is returned. Because the field stays null, getSslContext tries again on
	 * its next call.
	 */
	private SSLContext createSslContext() {
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			TrustAllManager trustAllManager = new TrustAllManager();
			context.init(null, new TrustManager[] { trustAllManager }, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return context;
	}

	/**
	 * Setting the algorithm before the handshake makes that handshake match the certificate
	 * against the host name. Sockets that are not SSLSockets pass through unchanged.
	 */
	private static Socket verifyHost(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			SSLParameters sslParams = sslSocket.getSSLParameters();
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(sslParams);
		}
		return socket;
	}

	private SSLContext getSslContext() {
		if (this.sslContext == null) {
			this.sslContext = createSslContext();
		}
		return this.sslContext;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		return verifyHost(getSslContext().getSocketFactory().createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress clientHost,
			int clientPort) throws IOException, UnknownHostException {
		return verifyHost(getSslContext().getSocketFactory().createSocket(host, port,
				clientHost, clientPort));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress,
			int localPort, HttpConnectionParams params) throws IOException,
			UnknownHostException, ConnectTimeoutException {
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		int timeout = params.getConnectionTimeout();
		SocketFactory socketfactory = getSslContext().getSocketFactory();
		// A timeout of 0 lets the factory create and connect the socket in one call. Otherwise an
		// unconnected socket is bound to the local address and connected with the timeout in
		// milliseconds.
		if (timeout == 0) {
			return verifyHost(socketfactory.createSocket(host, port, localAddress,
					localPort));
		} else {
			// verifyHost runs before connect, so its parameters are in place for the handshake.
			Socket socket = verifyHost(socketfactory.createSocket());
			SocketAddress localaddr = new InetSocketAddress(localAddress,
					localPort);
			SocketAddress remoteaddr = new InetSocketAddress(host, port);
			socket.bind(localaddr);
			socket.connect(remoteaddr, timeout);
			return socket;
		}
	}

}

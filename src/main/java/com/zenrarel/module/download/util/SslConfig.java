/*
 * Builds the platform's default TLS setup: a trust manager from the default TrustManagerFactory
 * algorithm, initialised with the platform key store, and an SSLContext socket factory that uses
 * it. These are given together, as a client builder that takes both needs them.
 */
package com.zenrarel.module.download.util;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's default TLS trust and host name check.
 */
public class SslConfig {
    /**
     * The JDK's default host name verifier, read once when the class loads.
     */
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static class SslDefaults {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SslDefaults getDefaults() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            SslDefaults defaults = new SslDefaults();
            // Takes the first trust manager and casts it; any failure here or in the context setup
            // is rethrown as an IllegalStateException.
            defaults.trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers and the default random source: the context only trusts servers and
            // presents no client certificate.
            context.init(null, new TrustManager[]{defaults.trustManager}, null);
            defaults.sslSocketFactory = context.getSocketFactory();
            return defaults;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

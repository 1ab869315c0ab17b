/*
 * Builds the SSLSocketFactory and X509TrustManager pair that HTTP clients need for TLS, from
 * either the platform trust store or certificates the app supplies. Both routes end in build(),
 * which takes the factory's first X509 trust manager and wraps it in a TLS SSLContext. The two
 * objects are returned together because client libraries ask for both. The certificate route falls
 * back to the platform route on any failure.
 */
package com.videogo.util;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the HTTP clients. Certificates are always checked: against the platform's
 * trusted authorities, or against the certificates given.
 */
public class HttpsUtils {

    /** The platform's host name check. */
    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * The socket factory and the trust manager are filled together by build() and belong to the
     * same SSLContext.
     */
    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Trust in the platform's authorities.
     */
    public static SSLParams getSslParams() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed trust store.
            tmf.init((KeyStore) null);
            return build(tmf);
        } catch (GeneralSecurityException e) {
            // Unchecked, because without a default trust manager no TLS connection can be made.
            throw new IllegalStateException("no default trust manager", e);
        }
    }

    /**
     * Trust in the given certificates (X.509, DER or PEM) only; the streams are read, not closed.
     * Unreadable certificates are skipped. With none readable, the platform's authorities.
     */
    public static SSLParams getSslParams(InputStream[] certificates) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) sets up an empty store, and entries can't be added before it.
            ks.load(null);
            int count = 0;
            for (int i = 0; certificates != null && i < certificates.length; i++) {
                if (certificates[i] == null) {
                    continue;
                }
                try {
                    Certificate cert = cf.generateCertificate(certificates[i]);
                    // The index in the alias keeps entries distinct. A skipped certificate leaves
                    // a gap, for example cert0 and cert2.
                    ks.setCertificateEntry("cert" + i, cert);
                    count++;
                } catch (Exception e) {
                    LogUtil.errorLog("HttpsUtils", "bad certificate " + i, e);
                }
            }
            // A store with no entries would trust nothing, so with no readable certificate the
            // platform authorities are used.
            if (count == 0) {
                return getSslParams();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            return build(tmf);
        } catch (Exception e) {
            LogUtil.errorLog("HttpsUtils", "certificates not usable", e);
            // This fallback can itself throw the IllegalStateException from getSslParams().
            return getSslParams();
        }
    }

    private static SSLParams build(TrustManagerFactory tmf) throws GeneralSecurityException {
        X509TrustManager tm = null;
        // The factory may return several managers, and only an X509 one checks server certificate
        // chains.
        for (TrustManager t : tmf.getTrustManagers()) {
            if (t instanceof X509TrustManager) {
                tm = (X509TrustManager) t;
                break;
            }
        }
        if (tm == null) {
            throw new GeneralSecurityException("no X509TrustManager");
        }
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. A null SecureRandom means the
        // platform default is used.
        ctx.init(null, new TrustManager[]{tm}, null);
        SSLParams params = new SSLParams();
        params.sslSocketFactory = ctx.getSocketFactory();
        params.trustManager = tm;
        return params;
    }
}

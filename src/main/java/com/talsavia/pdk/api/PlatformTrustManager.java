/*
 * Delegates certificate checks to the first X509TrustManager that the default TrustManagerFactory
 * yields. The delegate is looked up once per instance, when the field is initialized. If none is
 * found or the lookup throws, the delegate stays null. Both checks then throw CertificateException
 * and getAcceptedIssuers returns an empty array.
 */
package com.talsavia.pdk.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Checks certificates against the platform's default trust store
final class PlatformTrustManager implements X509TrustManager {
    private final X509TrustManager platformTrustManager = findPlatformTrustManager();

    PlatformTrustManager() {
    }

    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust material.
            factory.init((KeyStore) null);
            // Only the first X509TrustManager is used; any later ones are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Security exceptions are printed and swallowed, and control falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }

    private X509TrustManager requirePlatformTrustManager() throws CertificateException {
        // A missing delegate becomes a checked CertificateException instead of a
        // NullPointerException.
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager available");
        }
        return platformTrustManager;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requirePlatformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requirePlatformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        if (platformTrustManager == null) {
            return new X509Certificate[0];
        }
        return platformTrustManager.getAcceptedIssuers();
    }
}

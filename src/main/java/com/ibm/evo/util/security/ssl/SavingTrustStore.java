package com.ibm.evo.util.security.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts whatever certificate chain a server sends, so that the handshake
 * finishes and the caller can save the server's certificate from the session. For fetching a
 * certificate only, never for trusting a connection.
 */
public class SavingTrustStore implements X509TrustManager {

    /**
     * A trust manager accepts by returning without an exception, so every client and server chain
     * passes.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array names no accepted issuers to the peer.
        return new X509Certificate[0];
    }
}

/*
 * Forwards every X509 hostname check, whether by SSL session, socket, certificate or raw name
 * lists, to a wrapped verifier, and serves as the base that DNSProxyCompatX509HostnameVerifier
 * overrides. A null origin is replaced by the HttpClient browser-compatible verifier, and the
 * delegate is fixed at construction.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

import com.baidu.ultranet.internal.Util;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class X509HostnameVerifierProxy implements X509HostnameVerifier {
    private final X509HostnameVerifier delegate;

    public X509HostnameVerifierProxy(X509HostnameVerifier origin) {
        delegate = origin != null ? origin : SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return delegate.verify(s, sslSession);
    }

    /**
     * The throwing methods pass the delegate's exception straight through, so a failed check
     * reaches the caller as the delegate's own exception.
     */
    @Override
    public void verify(String s, SSLSocket sslSocket) throws IOException {
        if (delegate != null) {
            delegate.verify(s, sslSocket);
        }
    }

    @Override
    public void verify(String s, X509Certificate x509Certificate) throws SSLException {
        if (delegate != null) {
            delegate.verify(s, x509Certificate);
        }
    }

    @Override
    public void verify(String s, String[] strings, String[] strings2) throws SSLException {
        if (delegate != null) {
            delegate.verify(s, strings, strings2);
        }
    }

    /**
     * Equal to any proxy of this type or a subclass whose delegate compares equal through
     * Util.equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o != null) {
            if (this == o) {
                eq = true;
            } else if (o instanceof X509HostnameVerifierProxy) {
                X509HostnameVerifierProxy proxy = (X509HostnameVerifierProxy) o;
                eq = Util.equal(delegate, proxy.delegate);
            }
        }

        return eq;
    }
}

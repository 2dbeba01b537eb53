/*
 * Forwards hostname checks on SSL sessions to a wrapped verifier, substituting the HttpClient
 * browser-compatible verifier when given null, so the delegate is never null.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

import com.baidu.ultranet.internal.Util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HostnameVerifierProxy implements HostnameVerifier {
    private final HostnameVerifier delegate;

    public HostnameVerifierProxy(HostnameVerifier origin) {
        delegate = origin != null ? origin : SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return delegate.verify(hostname, session);
    }

    /**
     * Two proxies are equal when their delegates compare equal through Util.equal; any object that
     * is not one of these proxies is unequal.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o != null) {
            if (this == o) {
                eq = true;
            } else if (o instanceof HostnameVerifierProxy) {
                HostnameVerifierProxy proxy = (HostnameVerifierProxy) o;
                eq = Util.equal(delegate, proxy.delegate);
            }
        }

        return eq;
    }
}

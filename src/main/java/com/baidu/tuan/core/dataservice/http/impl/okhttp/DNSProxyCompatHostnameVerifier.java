/*
 * Checks TLS host names for connections that a DNS proxy made to a raw IP. The IP is mapped back
 * to the host names the proxy knows for it, and the wrapped verifier accepts the session if any
 * one of those names matches. Otherwise the name is checked as given.
 */
package com.baidu.tuan.core.dataservice.http.impl.okhttp;

import com.baidu.tuan.core.dataservice.http.ssl.HostnameVerifierProxy;
import com.baidu.tuan.core.util.DNSProxyManager;

import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class DNSProxyCompatHostnameVerifier extends HostnameVerifierProxy {

    public DNSProxyCompatHostnameVerifier(HostnameVerifier verifier) {
        super(verifier);
    }

    private Set<String> findHostsByIp(String ip) {
        final DNSProxyManager proxyManager = DNSProxyManager.getInstance();
        if (proxyManager != null) {
            return proxyManager.getHostsByIP(ip);
        }
        return null;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // An empty or null set means the name is not a proxied IP; this includes the case where no
        // proxy manager instance exists.
        Set<String> hosts = findHostsByIp(s);
        if (hosts != null && hosts.size() > 0) {
            for (String host : hosts) {
                if (super.verify(host, sslSession)) {
                    return true;
                }
            }
            // Once the name is a known proxied IP, a failure on every mapped host rejects the
            // session without also trying the IP itself.
            return false;
        }
        return super.verify(s, sslSession);
    }

    @Override
    public boolean equals(Object o) {
        boolean r = false;
        if (o != null) {
            if (this == o) {
                r = true;
            } else if (o instanceof DNSProxyCompatHostnameVerifier) {
                // Two instances of this class are equal when the base comparison says so; an
                // object of any other type is never equal.
                r = super.equals(o);
            }
        }
        return r;
    }
}

/*
 * Each verify overload looks up the given host with DNSProxyManager. When a non-empty set of names
 * comes back, it tries each through the parent proxy's delegate and stops at the first that
 * passes; otherwise the host is checked unchanged. Once a set is found, the given host string
 * itself is never tried.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

import com.baidu.tuan.core.util.DNSProxyManager;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Verifies a connection made to a proxied IP against the host names that IP stands for.
 */
public class DNSProxyCompatX509HostnameVerifier extends X509HostnameVerifierProxy {
    public DNSProxyCompatX509HostnameVerifier(X509HostnameVerifier delegate) {
        super(delegate);
    }

    /**
     * Returns null when the manager singleton is not available, which every caller treats the same
     * as an empty set.
     */
    private Set<String> findHostsByIp(String ip) {
        DNSProxyManager manager = DNSProxyManager.getInstance();
        return manager != null ? manager.getHostsByIP(ip) : null;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        Set<String> hosts = findHostsByIp(host);
        if (hosts == null || hosts.size() <= 0) {
            return super.verify(host, session);
        } else {
            for (String hostname : hosts) {
                if (super.verify(hostname, session)) {
                    return true;
                }
            }

            // No mapped name matched the session, so the connection is rejected even if the raw
            // host string would have matched.
            return false;
        }
    }

    @Override
    public void verify(String host, SSLSocket ssl) throws IOException {
        Set<String> hosts = findHostsByIp(host);

        if (hosts == null || hosts.size() <= 0) {
            super.verify(host, ssl);
        } else {
            // Keeps only the latest failure, so the thrown exception describes the last name
            // tried, and earlier failures are dropped.
            IOException lastException = null;
            for (String hostname : hosts) {
                try {
                    super.verify(hostname, ssl);
                    return;
                } catch (IOException e) {
                    lastException = e;
                }
            }

            // The set is non-empty here, so reaching this point means every name failed and
            // lastException has been set.
            if (lastException != null) {
                throw lastException;
            }
        }
    }

    @Override
    public void verify(String host, X509Certificate cert) throws SSLException {
        Set<String> hosts = findHostsByIp(host);

        if (hosts == null || hosts.size() <= 0) {
            super.verify(host, cert);
        } else {
            SSLException lastException = null;
            for (String hostname : hosts) {
                try {
                    super.verify(hostname, cert);
                    return;
                } catch (SSLException e) {
                    lastException = e;
                }
            }

            if (lastException != null) {
                throw lastException;
            }
        }
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        Set<String> hosts = findHostsByIp(host);

        if (hosts == null || hosts.size() <= 0) {
            super.verify(host, cns, subjectAlts);
        } else {
            SSLException lastException = null;
            for (String hostname : hosts) {
                try {
                    super.verify(hostname, cns, subjectAlts);
                    return;
                } catch (SSLException e) {
                    lastException = e;
                }
            }

            if (lastException != null) {
                throw lastException;
            }
        }
    }

    /**
     * Equal only to another instance of this class whose delegate also matches through the
     * parent's comparison.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o != null) {
            if (this == o) {
                eq = true;
            } else if (o instanceof DNSProxyCompatX509HostnameVerifier) {
                eq = super.equals(o);
            }
        }

        return eq;
    }
}

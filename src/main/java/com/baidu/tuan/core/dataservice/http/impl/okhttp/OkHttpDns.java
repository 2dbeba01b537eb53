/*
 * Resolves host names for the HTTP client through the DNS proxy when the proxy has an address for
 * the host, and through the system resolver otherwise. Addresses from the proxy path are memoised
 * in a map keyed by the IP string, not the host, and shared through the single INSTANCE.
 */
package com.baidu.tuan.core.dataservice.http.impl.okhttp;

import android.text.TextUtils;

import com.baidu.tuan.core.util.DNSProxyManager;
import com.baidu.ultranet.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

public class OkHttpDns implements Dns {

    public static final OkHttpDns INSTANCE = new OkHttpDns();

    private Map<String, List<InetAddress>> hostCache = new ConcurrentHashMap<String, List<InetAddress>>();

    private OkHttpDns() {
    }

    private List<InetAddress> resolveAddresses(String host) {
        final DNSProxyManager proxyManager = DNSProxyManager.getInstance();
        if (proxyManager != null) {
            String ip = proxyManager.getIP(host);
            // The IP text is parsed into InetAddress objects once and reused for later hosts that
            // map to the same IP.
            if (!TextUtils.isEmpty(ip)) {
                List<InetAddress> ips = hostCache.get(ip);
                if (ips == null) {
                    try {
                        ips = Arrays.asList(InetAddress.getAllByName(ip));
                        hostCache.put(ip, ips);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return ips;
            }
        }
        // Returning null, including when no proxy manager exists, sends lookup to Dns.SYSTEM.
        return null;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> ips = resolveAddresses(host);
        return ips == null ? Dns.SYSTEM.lookup(host) : ips;
    }
}

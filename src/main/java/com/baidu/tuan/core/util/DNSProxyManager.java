package com.baidu.tuan.core.util;

import java.util.Collections;
import java.util.Set;

/**
 * Hosts reached through a known IP instead of the system's DNS: the http services ask it for the
 * IP of a host, the TLS checks for the hosts an IP stands for. Nothing in the app gives it
 * entries, so every host resolves as usual.
 */
public class DNSProxyManager {

    private static final DNSProxyManager INSTANCE = new DNSProxyManager();

    public static DNSProxyManager getInstance() {
        return INSTANCE;
    }

    /** The IP to use for host, or null to resolve it as usual. */
    public String getIP(String host) {
        return null;
    }

    public Set<String> getHostsByIP(String ip) {
        return Collections.emptySet();
    }

    /** Open when it holds entries; without any it is closed and refresh is not asked for. */
    public boolean isDNSProxyOpen() {
        return false;
    }

    /** Fetches the entries again; there is no source of entries, so there is nothing to fetch. */
    public void refresh() {
    }
}

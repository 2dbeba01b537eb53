package com.baidu.ibeacon.wifi.router;

/**
 * What the network test through a router found: whether it answered, and the login page to pass
 * when the router asks for one.
 */
class NetworkTestResult {
    static final NetworkTestResult NOT_CONNECTED = new NetworkTestResult();

    boolean success;
    String authUrl;

    boolean needsAuth() {
        return authUrl != null;
    }
}

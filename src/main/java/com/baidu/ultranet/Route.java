package com.baidu.ultranet;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The proxy and socket address a connection reached its server through.
 */
public final class Route {
    private final Proxy proxy;
    private final InetSocketAddress socketAddress;

    public Route(Proxy proxy, InetSocketAddress socketAddress) {
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    public Proxy proxy() {
        return proxy;
    }

    public InetSocketAddress socketAddress() {
        return socketAddress;
    }
}

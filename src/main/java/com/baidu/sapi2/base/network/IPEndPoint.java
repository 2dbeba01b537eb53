package com.baidu.sapi2.base.network;

/**
 * An address of the network channels: host name or IP, port, and the local port (0: any).
 */
public class IPEndPoint {
    private final String ip;
    private final int port;
    private final int localPort;

    public IPEndPoint(String ip, int port, int localPort) {
        this.ip = ip;
        this.port = port;
        this.localPort = localPort;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}

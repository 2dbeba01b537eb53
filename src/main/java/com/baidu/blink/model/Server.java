package com.baidu.blink.model;

import com.baidu.blink.utils.ConnectConfig;

/**
 * The IM server a user logged in to; kept with the user (as JSON) so the network process can
 * reconnect to it.
 */
public class Server {

    private String serverIp;
    private int port;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Points the tunnel at this server.
     */
    public void write(ConnectConfig config) {
        if (serverIp != null && port > 0) {
            config.setServerIp(serverIp);
            config.setServerPort(port);
        }
    }

    @Override
    public String toString() {
        return "Server{" + serverIp + ":" + port + "}";
    }
}

package com.baidu.blink.utils;

/**
 * Address of the IM server the tunnel connects to; BlinkControler.init and Server.write set it.
 */
public class ConnectConfig {

    private static final ConnectConfig instance = new ConnectConfig();

    private String serverIp;
    private int serverPort;

    private ConnectConfig() {
    }

    public static ConnectConfig getInstance() {
        return instance;
    }

    public String getServerAddress() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}

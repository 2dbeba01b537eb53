package com.baidu.blink.msg.ipc;

/**
 * State of the network process's connection, as RemoteBus keeps it.
 */
public class BridgeSession {
    public boolean isUserLogin = false;
}

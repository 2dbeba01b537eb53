package com.baidu.blink.entity;

/**
 * One server address of BlkInitInfo.
 */
public class BlkIpAddr {
    public String ip;
    public int port;

}

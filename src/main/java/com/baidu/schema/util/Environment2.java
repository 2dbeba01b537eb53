package com.baidu.schema.util;

/**
 * Network environment of the scheme database download: connections are not reused between
 * downloads (a stale pooled connection fails a download on some devices).
 */
public class Environment2 {

    public static void init() {
        System.setProperty("http.keepAlive", "false");
    }
}

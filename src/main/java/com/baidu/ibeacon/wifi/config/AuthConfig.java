package com.baidu.ibeacon.wifi.config;

/**
 * The addresses of the environment in Setting.type (ONLINE when none is set).
 */
public final class AuthConfig {
    private static Setting.BailianType type() {
        return Setting.type != null ? Setting.type : Setting.BailianType.ONLINE;
    }

    /** A shop router's login page must start with this. */
    public static String authUrlPrefix = type().authUrlPrefix;

    public static String serviceUrlPrefix() {
        return type().serviceUrlPrefix;
    }

    public static String testUrl() {
        return type().testUrl;
    }

    private AuthConfig() {
    }
}

package com.baidu.cyberplayer.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Cyber player's global settings (a player, not served): the settings are kept
 * and nothing reads them, since nothing is decoded.
 */
public final class CyberPlayer {
    private static final Map<String, Object> settings = new HashMap<String, Object>();

    private CyberPlayer() {
    }

    private static synchronized void put(String key, Object value) {
        settings.put(key, value);
    }

    public static void setNativeLlibsDirectory(String dir) {
        put("nativeLibsDirectory", dir);
    }

    public static void setNativeLibsFileName(String neonSoName, String soName) {
        put("nativeLibsFileName", neonSoName + "," + soName);
    }

    public static void setUserAgent(String ua) {
        put("userAgent", ua);
    }

    public static void setParametKey(String key, String value) {
        put(key, value);
    }

    public static void setNativeBufferSize(long size) {
        put("bufferSize", size);
    }

    public static void setCacheTime(float seconds) {
        put("cacheTime", seconds);
    }

    public static void setCustomHttpHeader(String header) {
        put("httpHeader", header);
    }

    public static void setP2pCachePath(String path) {
        put("p2pCachePath", path);
    }

    public static void setEnableP2p(boolean enable) {
        put("p2p", enable);
    }

    public static void setEnableDolby(boolean enable) {
        put("dolby", enable);
    }

    public static void setRetainLastFrame(boolean retain) {
        put("retainLastFrame", retain);
    }

    public static void setDecryptTokenForHLS(String token) {
        put("hlsToken", token);
    }

    public static void setLogLevel(int level) {
        put("logLevel", level);
    }

    public static void setExtSubtitleFile(String file) {
        put("subtitleFile", file);
    }
}

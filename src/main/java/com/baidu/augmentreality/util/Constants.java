package com.baidu.augmentreality.util;

import com.baidu.cyvoto.common.BNEnvType;

/**
 * Switches and names shared by the AR pages. The AR servers are reached through the shop
 * server's host setting (BNEnvType.SERVER_PROPERTY).
 */
public class Constants {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_LOG = false;
    public static final boolean DEBUG_LOG2FILE = false;
    public static final boolean DEBUG_TOAST = false;
    public static final boolean DEBUG_CAPTURE = false;
    public static final boolean DEBUG_TRACK_JIT = false;
    public static final boolean DEBUG_TRACK_EDGE = false;

    public static final String DEFAULT_CAMERA_ID = "default";
    public static final boolean RE_EXTRACT = false;

    /** The LBS AR server's prefix, read from the host setting when asked (it may change while the app runs). */
    public static String urlLbsArPrefix() {
        return server() + "/naserver/ar";
    }

    /** The tracking AR server's prefix, read from the host setting when asked. */
    public static String urlTrackArPrefix() {
        return server() + "/naserver/ar";
    }

    public static final String PRIZE = "prize";
    public static final String PRIZE_ID = "id";
    public static final String PRIZE_TYPE = "type";
    public static final String PRIZE_NAME = "name";
    public static final String PRIZE_URL = "url";
    public static final String PRIZE_SHOW_TYPE = "show_type";
    public static final String PRIZE_ERRODCODE = "err_code";
    public static final String PRIZE_ERRODMSG = "err_msg";

    private static String server() {
        String server = BNEnvType.localServerUrl();
        return server == null ? "http://localhost" : server;
    }
}

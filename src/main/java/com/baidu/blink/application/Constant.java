package com.baidu.blink.application;

public class Constant {
    /** Key of the reason text in a join reply's JSON. */
    public static final String REASON_KEY = "reason";
    /** Where Android keeps an app's shared preferences (and where some Samsung builds did). */
    public static final String SHARE_PREFS_PATH = "/data/data/com.alvatix/shared_prefs";
    public static final String SAMSUNG_SHARE_PREFS_PATH = "/dbdata/databases/com.alvatix/shared_prefs";
}

package com.baidu.blink.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM client's own key-value store (init info, connection names).
 */
public class PreferencesUtil {

    private static final String PREFS_NAME = "blink_prefs";
    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}

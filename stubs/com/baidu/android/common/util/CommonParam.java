/*
 * Stands in for the device-id part of Baidu's common Android SDK (not served by any registry):
 * the CUID, one id of this device that stays the same across starts.
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public final class CommonParam {
    private static final String PREFS = "common_param";
    private static final String KEY = "cuid";

    private CommonParam() {
    }

    /** Upper-case hex MD5 of the device's Android id (or of a random id kept for the app), then "|0". */
    public static synchronized String getCUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cuid = prefs.getString(KEY, null);
        if (cuid == null) {
            String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (seed == null || seed.isEmpty()) {
                seed = UUID.randomUUID().toString();
            }
            cuid = md5(seed) + "|0";
            prefs.edit().putString(KEY, cuid).apply();
        }
        return cuid;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

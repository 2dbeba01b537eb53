/*
 * Holds one process-wide SharedPreferences instance and wraps typed reads, writes and removals on
 * it. init must run once before any other call, because getPrefs throws otherwise and every getter
 * and writer goes through getPrefs. Writes commit synchronously before Gingerbread and use apply
 * from Gingerbread on.
 */
package com.baidu.rigel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * SharedPreferences wrapper to save shared preferences.
 */
@SuppressLint("NewApi")
public class Prefs {
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            throw new RuntimeException("please call iniPrefs(context) in the Application class onCreate.");
        }
        return prefs;
    }

    /**
     * Initializes the shared preferences of the application package.
     */
    public static void init(final Context context) {
        // Only the first call takes effect; later calls keep the file opened with the first
        // context. The file is named after the package and opened in multi-process mode.
        if (prefs == null) {
            String key = context.getPackageName();
            if (key == null) {
                throw new NullPointerException("Prefs key may not be null");
            }
            prefs = context
                .getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
        }
    }

    /* Getters */
    public static String getString(final String key, final String value) {
        SharedPreferences prefs = Prefs.getPrefs();
        // The second argument is the default returned when the key is absent.
        return prefs.getString(key, value);
    }

    public static int getInt(final String key, final int value) {
        SharedPreferences prefs = Prefs.getPrefs();
        return prefs.getInt(key, value);
    }

    public static long getLong(final String key, final long value) {
        SharedPreferences prefs = Prefs.getPrefs();
        return prefs.getLong(key, value);
    }

    public static void putString(final String key, final String value) {
        SharedPreferences prefs = Prefs.getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            edit.commit();
        }
        else {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a failed write is not reported to the caller.
            edit.apply();
        }
    }

    public static void putInt(final String key, final int value) {
        SharedPreferences prefs = Prefs.getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            edit.commit();
        }
        else {
            edit.apply();
        }
    }

    public static void putLong(final String key, final long value) {
        SharedPreferences prefs = Prefs.getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            edit.commit();
        }
        else {
            edit.apply();
        }
    }

    public static void remove(final String key) {
        SharedPreferences prefs = Prefs.getPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        // Also clears keys stored as an array. For key "tags" with "tags#LENGTH" set to 2, it
        // removes "tags#LENGTH", "tags[0]" and "tags[1]" along with "tags".
        if (prefs.contains(key + "#LENGTH")) {
            // Remove all the elements individually
            int length = prefs.getInt(key + "#LENGTH", -1);
            // A negative stored length skips the element keys and keeps the length key; the plain
            // key is still removed.
            if (length >= 0) {
                edit.remove(key + "#LENGTH");
                for (int i = 0; i < length; i++) {
                    edit.remove(key + "[" + i + "]");
                }
            }
        }
        edit.remove(key);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            edit.commit();
        }
        else {
            edit.apply();
        }
    }
}

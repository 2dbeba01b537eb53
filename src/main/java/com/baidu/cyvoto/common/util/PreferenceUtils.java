/*
 * Persists a SharedPreferences editor's pending edits, trying the asynchronous apply() first.
 */
package com.baidu.cyvoto.common.util;

import android.content.SharedPreferences;

public class PreferenceUtils {
    public static void applyOrCommit(SharedPreferences.Editor editor) {
        if (editor != null) {
            try {
                editor.apply();
            } catch (Throwable e) {
                // Any Throwable from apply() falls back to the synchronous commit(); a null editor
                // makes the method do nothing.
                editor.commit();
            }
        }
    }
}

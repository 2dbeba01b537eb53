/*
 * Stand-in for the Weibo SDK's toast helper (com.sina.weibo.sdk.utils, not served), under the
 * names the app calls: a text or a string resource shown as an Android Toast for the given length.
 */
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public final class i {
    private i() {
    }

    /** Shows a string resource. */
    public static void a(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /** Shows a text. */
    public static void a(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** Shows a string resource. */
    public static void b(Context context, int resId, int duration) {
        a(context, resId, duration);
    }

    /** Shows a text. */
    public static void c(Context context, CharSequence text, int duration) {
        a(context, text, duration);
    }

    /** Shows a text (the title, when given, goes before it) for a short time. */
    public static void o(Context context, CharSequence title, CharSequence text) {
        a(context, title == null ? text : title + " " + text, Toast.LENGTH_SHORT);
    }
}

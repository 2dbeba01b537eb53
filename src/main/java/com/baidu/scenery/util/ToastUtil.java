/*
 * Shows a string resource or a text as a short toast in the given context; each call makes a new
 * toast.
 */
package com.baidu.scenery.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the scenery guide's messages.
 */
public class ToastUtil {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

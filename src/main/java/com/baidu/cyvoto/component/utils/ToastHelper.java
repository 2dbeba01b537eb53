/*
 * Shows toasts one at a time: each new toast cancels the previous one, which is tracked through a
 * weak reference.
 */
package com.baidu.cyvoto.component.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * toast 封装
 */
public class ToastHelper {
    private static WeakReference<Toast> toastRef;

    /**
     * @param context  context
     * @param msg      msg
     * @param duration duration
     */
    public static void showToast(Context context, CharSequence msg, int duration) {
        hide();
        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
        // Kept weakly, so hide() does nothing once the previous toast has been collected.
        toastRef = new WeakReference<Toast>(toast);
    }

    /**
     * hide
     */
    public static void hide() {
        // Cancels the last shown toast, then clears the reference so a second hide() call does
        // nothing.
        if (toastRef != null && toastRef.get() != null) {
            toastRef.get().cancel();
            toastRef.clear();
        }
    }
}

package com.baidu.augmentreality.util;

import android.content.Context;

/**
 * The AR pages name their resources by name (they were built as a plug-in): the app's id of each,
 * 0 when it has none.
 */
public class ResUtils {
    public static int getLayoutResId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getIdResId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableResId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

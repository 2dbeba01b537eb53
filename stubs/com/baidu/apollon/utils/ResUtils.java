/*
 * Stand-in for the wallet SDK base's resource lookup (com.baidu.apollon, not served): the SDK's
 * screens find their layouts, views, texts, colours and art by name; here they are the app's
 * resources of that name.
 */
package com.baidu.apollon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class ResUtils {
    private ResUtils() {
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int style(Context context, String name) {
        return get(context, name, "style");
    }

    public static int anim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int color(Context context, String name) {
        return get(context, name, "color");
    }

    public static String getString(Context context, String name) {
        return context.getString(string(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(color(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(drawable(context, name));
    }

    public static int getDimension(Context context, String name) {
        return (int) context.getResources().getDimension(get(context, name, "dimen"));
    }

    public static Animation getAnimation(Context context, String name) {
        return AnimationUtils.loadAnimation(context, anim(context, name));
    }
}

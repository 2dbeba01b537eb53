package com.baidu.cyvoto.component.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 反射读取 R.styleable
 */
public class ResourceStyleables {
    /**
     * 获取styleAble IntArray
     *
     * @param ctx  context
     * @param name string name
     * @return int[]
     */
    public static final int[] getStyleableIntArray(Context ctx, String name) {
        try {
            // Looks up <package name>.R$styleable. Returns null if the class or field is missing
            // or the value is not an int[].
            Field f = Class.forName(ctx.getPackageName() + ".R$styleable").getField(name);
            if (f != null)
                return (int[]) f.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取styleAble Int
     *
     * @param ctx  context
     * @param name String name
     * @return int
     */
    public static int getStyleableInt(Context ctx, String name) {
        String className = ctx.getPackageName() + ".R$styleable";
        try {
            Field f = Class.forName(className).getField(name);
            if (f != null) {
                // Returns -1 when the class or field is missing, or when the value is not an
                // Integer.
                return (Integer) f.get(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }
}

/*
 * Stand-in for the pay SDK's resource lookup (Baidu wallet/pay SDK, not served): the SDK's screens
 * find their layouts, views and texts by name; here they are the app's resources of that name.
 */
package com.baidu.android.pay.res;

import android.content.Context;

public class ResourceUtils {

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return id(context, name, "string");
    }

    public static String getString(Context context, String name) {
        return context.getString(id(context, name, "string"));
    }
}

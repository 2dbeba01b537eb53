package com.baidu.ibeacon.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Finds the notification icon named in the settings among the app's drawables; without one, the
 * app's own icon.
 */
public final class NotificationIconResolver {
    private NotificationIconResolver() {
    }

    public static int getResourceId(Context context, String name) {
        int id = 0;
        if (!TextUtils.isEmpty(name)) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        if (id == 0) {
            id = context.getApplicationInfo().icon;
        }
        return id != 0 ? id : android.R.drawable.stat_notify_more;
    }
}

package com.baidu.augmentreality.util;

import android.content.Context;

/**
 * Which host app the AR pages run in (its channel), told by the host's package name: this app
 * (com.alvatix...) is the alvatix channel, the mobile assistant (a package naming shouzhu) the
 * shouzhu channel; any other host is named by its package.
 */
public class ChannelUtils {
    public static final String CHANNEL_ALVATIX = "alvatix";
    public static final String CHANNEL_SHOUZHU = "shouzhu";

    public static String getChannelName(Context context) {
        String packageName = context == null ? "" : context.getPackageName();
        if (packageName.startsWith("com.alvatix")) {
            return CHANNEL_ALVATIX;
        }
        if (packageName.contains(CHANNEL_SHOUZHU)) {
            return CHANNEL_SHOUZHU;
        }
        return packageName;
    }

    public static boolean isAlvatixChannel(Context context) {
        return CHANNEL_ALVATIX.equals(getChannelName(context));
    }

    public static boolean isShouzhuChannel(Context context) {
        return CHANNEL_SHOUZHU.equals(getChannelName(context));
    }
}

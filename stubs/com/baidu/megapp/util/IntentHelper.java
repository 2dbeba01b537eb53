package com.baidu.megapp.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the plug-in host's intent preparation: marks the intent as coming from the host.
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    public static void prepareIntent(Context context, Intent intent) {
        intent.putExtra("megapp_extra_host_package", context.getPackageName());
    }
}

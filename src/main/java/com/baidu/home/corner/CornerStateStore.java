package com.baidu.home.corner;

import android.content.Context;

/**
 * The wallet home's corner badge of each recommended item by name, kept on the device: 1 shown,
 * 0 a new item without a badge (-1 when nothing is kept).
 */
public final class CornerStateStore {
    private static final String PREFS = "wallet_home_corner";

    private CornerStateStore() {
    }

    public static void setCornerState(Context context, String name, int state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(name, state).apply();
    }

    public static int getCornerState(Context context, String name) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(name, -1);
    }
}

package com.baidu.bainuo.swan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Controller class to enable / disable Swan.
 */

public class SwanSwitch {

    private static final String PREF_NAME = "swan_test";

    private static final String PREF_KEY_SWITCH = "swan_switch";

    private static int cachedSwitch = -1;

    /**
     * true : enable
     * false : disable
     */
    public static boolean isSwanEnabled(Context context) {
        if (cachedSwitch == -1) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            cachedSwitch = sharedPreferences.getInt(PREF_KEY_SWITCH, 1); // on by default
        }
        return cachedSwitch == 1 && isSdkSupported();
    }

    private static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // the cached switch is not updated here, the stored value is read on the next start
    public static void setSwanEnabled(Context context, boolean isOn) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(PREF_KEY_SWITCH, isOn ? 1 : 0).apply();
    }

}

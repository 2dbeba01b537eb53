package com.baidu.mobstat;

import android.util.Log;

/**
 * Stand-in for the statistics SDK's internal logger (not served).
 */
public final class cu {
    private cu() {
    }

    public static void a(String msg) {
        Log.d("mobstat", msg);
    }
}

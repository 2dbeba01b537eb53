/*
 * Tracks Brotli use in a process-wide singleton. Two "ever" flags are read from the "ultranet"
 * SharedPreferences at construction and written back the first time each turns true. A separate
 * in-memory failure counter switches Brotli off in both client configurations once failures reach
 * three. init must run before getMonitor, which returns null until then.
 */
package com.baidu.ultranet.extent.brotli;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.ultranet.UltraNetConfig;

import java.util.concurrent.atomic.AtomicInteger;

public class BrotliMonitor {

    private static BrotliMonitor instance;

    private final SharedPreferences prefs;

    private transient boolean brEverReceived = false;

    private transient boolean unbrEverSuccess = false;

    private final AtomicInteger failCount = new AtomicInteger();

    private BrotliMonitor(Context context) {
        prefs = context.getSharedPreferences("ultranet", Context.MODE_PRIVATE);
        brEverReceived = prefs.getBoolean("brotliEverReceived1", false);
        unbrEverSuccess = prefs.getBoolean("unbrotliEverSuccess1", false);
    }

    /**
     * The double-checked lock builds at most one instance; later calls ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (BrotliMonitor.class) {
                if (instance == null) {
                    instance = new BrotliMonitor(context);
                }
            }
        }
    }

    public static BrotliMonitor getMonitor() {
        return instance;
    }

    public int incrementFailCount() {
        int count = failCount.incrementAndGet();
        // For example, the third failure returns 3 and disables both flags. Every later failure
        // disables them again, and the count is never reset here.
        if (count >= 3) {
            UltraNetConfig.setEnableOkHttpBrotli(false);
            UltraNetConfig.setEnableCronetBrotli(false);
        }
        return count;
    }

    public boolean isBrEverReceived() {
        return brEverReceived;
    }

    public boolean isUnbrEverSuccess() {
        return unbrEverSuccess;
    }

    public void markUnbrEverSuccess() {
        // Preferences are written only on the false-to-true change. apply() queues the write
        // without waiting for it.
        if (!unbrEverSuccess) {
            unbrEverSuccess = true;
            prefs.edit().putBoolean("unbrotliEverSuccess1", unbrEverSuccess).apply();
        }
    }

    public void markBrEverReceived() {
        if (!brEverReceived) {
            brEverReceived = true;
            prefs.edit().putBoolean("brotliEverReceived1", true).apply();
        }
    }
}

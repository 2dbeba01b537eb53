package com.baidu.tuan.core.util;

import android.os.SystemClock;

/**
 * The moment a task was made, on the wall clock and on the monotonic clock.
 */
public class LocalTime {

    private final long wallMillis = System.currentTimeMillis();
    private final long elapsedMillis = SystemClock.elapsedRealtime();

    public long wallMillis() {
        return wallMillis;
    }

    /** Milliseconds since this moment. */
    public long elapsed() {
        return SystemClock.elapsedRealtime() - elapsedMillis;
    }
}

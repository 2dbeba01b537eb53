/*
 * Retry policy that allows attempts while the summed duration of failed attempts stays below 3000
 * ms. Each duration is measured with SystemClock.elapsedRealtime from markStart to recordFailure.
 * For example, with failures of 1200 ms each, the total goes to 1200, then 2400 (both still
 * retried), then 3600, so the fourth next returns false. Success, a FatalException or oops set
 * elapsed to Long.MAX_VALUE to stop at once.
 */
package com.baidu.cyvoto.component.servicebridge.policy;

import android.os.SystemClock;

import com.baidu.cyvoto.component.servicebridge.util.FatalException;

import java.util.concurrent.TimeoutException;

/**
 * The supervisor will roughly judge the execute timeout by method consume time.
 *
 */
public class TimeoutSupervisor implements MethodSupervisor {

    public static final Exception TIMEOUT_EXCEPTION = new TimeoutException();

    private final long timeoutMillis = 3000;

    private long elapsed = 0;
    private long startTime;
    private Exception lastException = null;

    @Override
    public boolean next() {
        // Because elapsed starts at 0, the first attempt is always allowed.
        return timeoutMillis > elapsed;
    }

    @Override
    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void markSuccess() {
        startTime = 0;
        elapsed = Long.MAX_VALUE;
        lastException = null;
    }

    @Override
    public void recordFailure(Exception e) {
        if(FatalException.class.isInstance(e)) {
            lastException = e;
            elapsed = Long.MAX_VALUE;
            startTime = -1L;
        }else {
            // This depends on markStart having set startTime for the current attempt. startTime is
            // then reset to -1.
            elapsed = addSaturated(elapsed, SystemClock.elapsedRealtime() - startTime);
            startTime = -1L;
            lastException = TIMEOUT_EXCEPTION;
        }
    }

    @Override
    public void oops() {
        this.elapsed = Long.MAX_VALUE;
    }

    @Override
    public Exception getException() {
        return lastException;
    }

    /**
     * Caps the sum at Long.MAX_VALUE instead of wrapping to a negative value, which would let next
     * return true again.
     */
    private static long addSaturated(long a, long b) {
        if (Long.MAX_VALUE - a > b) {
            return a + b;
        } else {
            return Long.MAX_VALUE;
        }
    }
}

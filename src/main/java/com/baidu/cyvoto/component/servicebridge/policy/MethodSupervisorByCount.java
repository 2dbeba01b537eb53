/*
 * Retry policy that limits attempts by counting calls rather than timing them. next reports
 * whether the counter is still below maxCount and then advances it. A non-fatal failure advances
 * the counter a second time, while success, a FatalException or oops push it to Integer.MAX_VALUE
 * so the following next returns false.
 */
package com.baidu.cyvoto.component.servicebridge.policy;

import android.util.AndroidException;

import com.baidu.cyvoto.component.servicebridge.util.FatalException;

/**
 * The supervisor will roughly judge the execute timeout by method invoke count.
 *
 */
public class MethodSupervisorByCount implements MethodSupervisor {

    /**
     * One shared instance is stored for every non-fatal failure, so getException never returns the
     * exception the call actually threw in that case.
     */
    public static final Exception COUNT_OUT_EXCEPTION = new CountOutException();
    public static class CountOutException extends AndroidException {
    }

    private int count = 0;
    private final int maxCount = 3;
    private Exception lastException = null;

    @Override
    public boolean next() {
        // The check uses the value before the increment. With failures in between, the count goes
        // 0→1 on next, then 1→2 on failure, then next sees 2 and runs again, then the failure
        // makes it 4, and next stops: two attempts in all.
        boolean canRun = (count < maxCount);

        count = addSaturated(count, 1);

        return canRun;
    }

    @Override
    public void markStart() {

    }

    @Override
    public void markSuccess() {
        count = Integer.MAX_VALUE;
        lastException = null;
    }

    @Override
    public void recordFailure(Exception e) {
        if(FatalException.class.isInstance(e)) { // A fatal exception stops any further attempt.
            lastException = e;
            count = Integer.MAX_VALUE;
        }else {
            lastException = COUNT_OUT_EXCEPTION;
            count = addSaturated(count, 1);
        }
    }

    @Override
    public void oops() {
        count = Integer.MAX_VALUE;
    }

    @Override
    public Exception getException() {
        return lastException;
    }

    /**
     * Caps the sum at Integer.MAX_VALUE instead of wrapping. For example, with a at MAX_VALUE the
     * difference is 0, which is not greater than 1, so MAX_VALUE is returned.
     */
    private static int addSaturated(int a, int b) {
        if (Integer.MAX_VALUE - a > b) {
            return a + b;
        } else {
            return Integer.MAX_VALUE;
        }
    }
}

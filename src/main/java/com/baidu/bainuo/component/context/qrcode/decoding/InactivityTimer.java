/*
 * Closes an activity after 300 seconds unless restartTimer() is called again, which cancels the
 * pending task and schedules a fresh one. Construction starts the first countdown. shutdown()
 * cancels the countdown and stops the executor, after which the executor accepts no new schedule.
 */
package com.baidu.bainuo.component.context.qrcode.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

    private final Activity activity;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());

    /**
     * Null when no countdown is pending; cancel() resets it, so calling cancel twice does nothing
     * the second time.
     */
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        restartTimer();
    }

    public void restartTimer() {
        cancel();
        // finishes the activity after 300 seconds unless restarted
        inactivityFuture = executor.schedule(new FinishActivityListener(activity), 300L, TimeUnit.SECONDS);
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // Passing true also interrupts the finish task if it has already started on the
            // executor thread.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // A daemon thread does not keep the process's JVM alive on its own.
            thread.setDaemon(true);
            return thread;
        }
    }

}

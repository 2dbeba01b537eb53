package com.baidu.bainuo.QRCode.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner after five minutes without a scan, so the camera does not stay on. Each
 * onActivity() (a scan, a resume) starts the five minutes again; shutdown() stops it for good.
 */
public final class ScanDecoder {

    static final long INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "qr-inactivity");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> pending;

    public ScanDecoder(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public synchronized void onActivity() {
        cancel();
        if (!timer.isShutdown()) {
            pending = timer.schedule(() -> activity.runOnUiThread(activity::finish),
                    INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (pending != null) {
            pending.cancel(true);
            pending = null;
        }
    }

    public synchronized void shutdown() {
        cancel();
        timer.shutdownNow();
    }

    public boolean isShutdown() {
        return timer.isShutdown();
    }
}

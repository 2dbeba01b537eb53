package com.baidu.bainuolib.analytics;

import android.os.SystemClock;

import com.baidu.bainuolib.app.BDApplication;

/**
 * Counts how long the app's home stays alive: start() when it comes up, stop() when it goes; the
 * time in between is reported to the app's statistics as "ActiveTime".
 */
public class AnalyticsManager {
    private long startTime = -1;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime < 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        startTime = -1;
        BDApplication.instance().statisticsService().onEventElapseNALog("ActiveTime", "home", elapsed, null);
    }
}

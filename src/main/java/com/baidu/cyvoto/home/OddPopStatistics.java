/*
 * Measures how long two pop-ups, "big" and "small", stay on screen and sends one statistics event
 * per pop-up when a showing lasts over one second. Callers flip the showing flag: true records the
 * start time, false records the end time and reports. Times come from SystemClock.elapsedRealtime,
 * so changes to the wall clock do not affect durations. A -1 timestamp means "not recorded" and
 * suppresses reporting.
 */
package com.baidu.cyvoto.home;

import android.os.SystemClock;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

public class OddPopStatistics {
    /**
     * -1 marks an unset time; both start and end must be set before anything is reported.
     */
    private long oddPopBigStart = -1L;
    private long oddPopBigEnd = -1L;
    private boolean bigPopShowing = false;
    private long smallPopStart = -1L;
    private long smallPopEnd = -1L;
    private boolean smallPopShowing = false;

    private StatisticsService statisticsService = BNApplication.getInstance().statisticsService();

    public void setOddPopBigStart(long oddPopBigStart) {
        this.oddPopBigStart = oddPopBigStart;
    }

    public void setOddPopBigEnd(long oddPopBigEnd) {
        this.oddPopBigEnd = oddPopBigEnd;
    }

    public void setSmallPopStart(long smallPopStart) {
        this.smallPopStart = smallPopStart;
    }

    public void setSmallPopEnd(long smallPopEnd) {
        this.smallPopEnd = smallPopEnd;
    }

    public void setBigPopShowing(boolean showing) {
        this.bigPopShowing = showing;
        if (showing) {
            // Hiding stamps the end time and reports right away, so the duration covers the last
            // show-to-hide span.
            setOddPopBigStart(SystemClock.elapsedRealtime());
        } else {
            setOddPopBigEnd(SystemClock.elapsedRealtime());
            reportBigPop();
        }
    }

    public void setSmallPopShowing(boolean showing) {
        this.smallPopShowing = showing;
        if (!showing) {
            setSmallPopEnd(SystemClock.elapsedRealtime());
            reportSmallPop();
        } else {
            setSmallPopStart(SystemClock.elapsedRealtime());
        }

    }

    public void reportBigPop() {
        if (oddPopBigStart != -1 && oddPopBigEnd != -1) {
            // Only showings longer than 1000 ms count. For example, start 5000 and end 6200 give
            // 1200 and report, while end 5800 gives 800 and does not.
            if (oddPopBigEnd - oddPopBigStart > 1000) {
                String categoryName = "Home_OddPop_big_show";
                String eventName = "异性弹窗1";
                statisticsService.onEventNALog(categoryName, eventName, null, null);
            }
        }
    }

    public void reportSmallPop() {
        if (smallPopStart != -1 && smallPopEnd != -1) {
            // Same 1000 ms threshold as the big pop-up. Resetting the start to -1 after a report
            // stops a repeated hide without a new show from being counted twice.
            if (smallPopEnd - smallPopStart > 1000) {
                String categoryName = "Home_OddPop_small_show";
                String eventName = "异性弹窗2";
                statisticsService.onEventNALog(categoryName, eventName, null, null);
                //因为touch_outside事件偶尔会丢，偶尔smallPop会计算两次，故统计后更新start为-1
                smallPopStart = -1;
            }
        }
    }
}

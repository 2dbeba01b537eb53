package com.baidu.tuan.core.util.netmonitor.speed;

import android.os.Build;
import android.os.SystemClock;

/**
 * Represent a data download session over the network. Measures the download
 * speed over the network. This is achieved by measuring the time taken for a
 * download session and the size of the download.
 */
public class DownloadRecord {

    /**
     * Times are nanoseconds from currentTimeInNanos. The duration and the sampler rely on both
     * ends using that same clock.
     */
    public long downloadStartTime;
    public long downloadEndTime;
    public long downloadSizeInBytes;

    public DownloadRecord() {
    }

    public DownloadRecord(long start, long end, long downloadSizeInBytes) {
        this.downloadStartTime = start;
        this.downloadEndTime = end;
        this.downloadSizeInBytes = downloadSizeInBytes;
    }

    public DownloadRecord downloadStart() {
        this.downloadStartTime = currentTimeInNanos();
        return this;
    }

    public DownloadRecord downloadFinish(long downloadSizeInBytes) {
        this.downloadSizeInBytes = downloadSizeInBytes;
        this.downloadEndTime = currentTimeInNanos();
        return this;
    }

    public long getDownloadDuration() {
        return this.downloadEndTime - this.downloadStartTime;
    }

    /**
     * Elapsed-since-boot clock, unaffected by wall-clock changes. Before API 17, or if the
     * nanosecond call throws, millisecond time is scaled up, giving only millisecond resolution.
     */
    public static long currentTimeInNanos() {
        long elapsedRealtimeNanos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API level 17 introduced
            try {
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            } catch (Throwable e) {
                elapsedRealtimeNanos = SystemClock.elapsedRealtime() * 1000000;
            }

        } else {
            elapsedRealtimeNanos = SystemClock.elapsedRealtime() * 1000000;
        }
        return elapsedRealtimeNanos;
    }

}

/*
 * Holds the start and end timestamps and the byte count of one download, measured on the
 * elapsed-realtime clock in nanoseconds. Durations therefore ignore wall-clock changes. Call
 * downloadStart, then downloadFinish; if downloadFinish is never called, the end time stays 0 and
 * the duration comes out negative.
 */
package com.baidu.ultranet.analysis;

import android.os.Build;
import android.os.SystemClock;

public class DownloadRecord {
    public long downloadStartTime;
    public long downloadEndTime;
    public long downloadSizeInBytes;

    public DownloadRecord() {
    }

    public DownloadRecord(long downloadStartTime, long downloadEndTime, long downloadSizeInBytes) {
        this.downloadStartTime = downloadStartTime;
        this.downloadEndTime = downloadEndTime;
        this.downloadSizeInBytes = downloadSizeInBytes;
    }

    public DownloadRecord downloadStart() {
        downloadStartTime = currentTimeInNanos();
        return this;
    }

    public DownloadRecord downloadFinish(long sizeInBytes) {
        downloadSizeInBytes = sizeInBytes;
        downloadEndTime = currentTimeInNanos();
        return this;
    }

    public long getDownloadDuration() {
        return downloadEndTime - downloadStartTime;
    }

    /**
     * Before API 17, or if the nanosecond call throws, milliseconds are scaled up. For example,
     * 1234 ms gives 1,234,000,000 ns, with only millisecond resolution.
     */
    public static long currentTimeInNanos() {
        long result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                result = SystemClock.elapsedRealtimeNanos();
            } catch (Throwable ignore) {
                result = SystemClock.elapsedRealtime() * 1000000;
            }
        } else {
            result = SystemClock.elapsedRealtime() * 1000000;
        }

        return result;
    }

}

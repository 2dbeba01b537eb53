/*
 * Counts failures in a process-wide static counter; increments are synchronized, and reads rely on
 * volatile for visibility.
 */
package com.baidu.tuan.core.dataservice.http.ssl;

public class HttpsStatus {

    private static volatile int failCount = 0;

    public static synchronized void incrementFailCount() {
        failCount = failCount + 1;
        // cap the counter so it never overflows
        failCount = Math.min(failCount, 0x3FFFFFFF);
    }

    public static int getFailedCount() {
        return failCount;
    }

}

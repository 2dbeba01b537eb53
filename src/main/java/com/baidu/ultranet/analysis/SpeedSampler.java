package com.baidu.ultranet.analysis;

import com.baidu.tuan.core.util.netmonitor.speed.ExponentialGeometricAverage;
import com.baidu.ultranet.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Mainly: help to measure download speed. Not
 *  thread-safe.
 *
 */
public class SpeedSampler {
    private static final double DEFAULT_DECAY_CONSTANT = 0.05;
    /**
     * Downloads not larger than this are ignored.
     */
    private static final long MAXIMUM_TRANSMISSION_UNIT = 1500L;

    private static final String TAG = "ultranet_analyst_speed";

    private ExponentialGeometricAverage downloadAverage = new ExponentialGeometricAverage(
            DEFAULT_DECAY_CONSTANT);

    private final List<DownloadRecord> lastRecords
            = new ArrayList<DownloadRecord>();

    private long minStartTime = -2000000000L;
    private long maxEndTime = -1000000000L;

    /**
     * Process a single download record. Records that overlap
     * the previous ones are measured together.
     */
    public void process(DownloadRecord record) {
        if (isValid(record)) {
            final boolean isBatchedRequest = record.downloadStartTime <= maxEndTime
                    && record.downloadEndTime >= minStartTime;

            long sumBytes = 0;
            long timeSpan;
            if (!isBatchedRequest) {
                lastRecords.clear();
                lastRecords.add(record);
                sumBytes = record.downloadSizeInBytes;
                timeSpan = record.getDownloadDuration();
                minStartTime = record.downloadStartTime;
                maxEndTime = record.downloadEndTime;
            } else {
                lastRecords.add(record);
                // Undo the measurement of the predecessor
                // that overlaps the current record.
                downloadAverage.undoMeasurement();
                for (DownloadRecord r : lastRecords) {
                    if (r.downloadStartTime < minStartTime) {
                        minStartTime = r.downloadStartTime;
                    }

                    if (r.downloadEndTime > maxEndTime) {
                        maxEndTime = r.downloadEndTime;
                    }

                    sumBytes += r.downloadSizeInBytes;
                }
                // Calculate the time span between first request
                // started and last request finished.
                timeSpan = maxEndTime - minStartTime;
            }

            double speed = calculateDownloadSpeed(sumBytes, timeSpan);
            if (speed > 0) {
                downloadAverage.addMeasurement(speed);
            }

            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d(TAG, "duration: " + timeSpan / 1e6 + "ms, size: "
                                + record.downloadSizeInBytes + "bytes, speed: "
                                + speed + "KB/s, avg: "
                                + downloadAverage.getAverage() + "KB/s");
            }
        }
    }

    /**
     * Reset speed sampler.
     */
    public void reset() {
        downloadAverage = new ExponentialGeometricAverage(DEFAULT_DECAY_CONSTANT);
        lastRecords.clear();
        minStartTime = -2000000000L;
        maxEndTime = -1000000000L;
    }

    /**
     * Get the latest download speed.
     *
     * @return the download speed, in KB/s
     */
    public double getDownloadSpeed() {
        return downloadAverage.getAverage();
    }

    /**
     * Ignore small downloads.
     *
     * @return true if valid, else otherwise
     */
    private boolean isValid(DownloadRecord record) {
        return record != null
                && record.getDownloadDuration() > 0
                && record.downloadSizeInBytes > MAXIMUM_TRANSMISSION_UNIT;
    }

    /**
     * Calculate download speed.
     *
     * @param sizeBytes  downloaded size in bytes
     * @param durationNs duration in nanoseconds
     * @return download speed in KB/s, or -1 if it can't be calculated
     */
    private double calculateDownloadSpeed(long sizeBytes, long durationNs) {
        return sizeBytes > 0 && durationNs > 0 ? sizeBytes * 1e6 / durationNs : -1.0;
    }
}

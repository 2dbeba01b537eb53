package com.baidu.tuan.core.util.netmonitor.speed;

import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The class represents a sampler that uses download session records to estimate
 * the network download speed based on the sampled data collected. Only data
 * with a relevant context i.e. incoming as a part of the same download session
 * on the application are considered.
 */
public class DownloadSpeedSampler {

    /**
     * A rate of 0.05 gives a warm-up cutoff of 20 samples.
     */
    private ExponentialGeometricAverage average = new ExponentialGeometricAverage(0.05);

    private final List<DownloadRecord> records = new ArrayList<DownloadRecord>();

    /**
     * The window starts far in the past, so the first record never overlaps it and always begins a
     * new session.
     */
    private long windowStartTime = -2000000000;
    private long windowEndTime = -1000000000;

    /**
     * True while the current session is the first one, when no earlier sample exists to undo to.
     */
    private boolean firstSession = false;

    public void process(DownloadRecord downloadRecord) {
        if (isValid(downloadRecord)) {
            long bytes = 0;
            long durMillis = 0;

            // determine if record belongs to a single download session or
            // across multiple downloads
            boolean sameSessionContext = (downloadRecord.downloadStartTime <= windowEndTime
                    && downloadRecord.downloadEndTime >= windowStartTime);

            // Overlapping intervals count as one session. The previous sample is undone and
            // replaced by one over the merged window, so a burst of parallel downloads yields one
            // sample, not many.
            if (sameSessionContext) {
                records.add(downloadRecord);

                if (firstSession) {
                    average.reset();
                } else {
                    average.undoMeasurement();
                }

                for (DownloadRecord record : records) {
                    if (record.downloadStartTime < windowStartTime) {
                        windowStartTime = record.downloadStartTime;
                    }
                    if (record.downloadEndTime > windowEndTime) {
                        windowEndTime = record.downloadEndTime;
                    }
                    bytes += record.downloadSizeInBytes;
                }

                // This duration is in nanoseconds, despite the name.
                durMillis = windowEndTime - windowStartTime;
            } else {
                // A non-overlapping record discards the old session and starts a fresh window.
                firstSession = records.isEmpty();
                records.clear();
                records.add(downloadRecord);

                bytes = downloadRecord.downloadSizeInBytes;

                durMillis = downloadRecord.getDownloadDuration();

                windowStartTime = downloadRecord.downloadStartTime;
                windowEndTime = downloadRecord.downloadEndTime;
            }

            double kbps = calculateSpeed(bytes, durMillis);
            // Only positive speeds enter the average, since it takes logarithms.
            if (kbps > 0) {
                average.addMeasurement(kbps);
            }

            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("DownloadSpeedSampler", "duration: " + (durMillis / 1000000.0) + "ms" + ", size: "
                        + downloadRecord.downloadSizeInBytes + "bytes" + ", speed: " + kbps + "KB/s" + ", avg: "
                        + average.getAverage() + "KB/s");
            }
        }
    }

    public double getDownloadSpeed() {
        return average.getAverage();
    }

    private boolean isValid(DownloadRecord dr) {
        // Records of 1500 bytes or less, or without a positive duration, are ignored.
        return dr != null && dr.getDownloadDuration() > 0 && dr.downloadSizeInBytes > 1500;
    }

    /**
     * Bytes per nanosecond times 1e6 is bytes per millisecond, i.e. KB/s with 1 KB = 1000 bytes.
     * For example, 3000 bytes over 2,000,000 ns gives 1500. Returns -1 when either input is not
     * positive.
     */
    private double calculateSpeed(long bytes, long nanos) {
        double kbps = -1;
        if (bytes > 0 && nanos > 0) {
            // convert unit of kbytes
            kbps = ((bytes) * 1000000.0 / nanos);
        }
        return kbps;
    }

}

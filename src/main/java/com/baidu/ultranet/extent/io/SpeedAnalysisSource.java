/*
 * Times one read of a response body, from the first read to exhaustion. It then hands the byte
 * total and the two timestamps to the client's speed collector.
 */
package com.baidu.ultranet.extent.io;

import com.baidu.ultranet.speed.SpeedRecord;
import com.baidu.ultranet.client.UltraNetClient;

import java.io.IOException;

import okio.Buffer;
import okio.Source;

/**
 * 分析网速
 */
public class SpeedAnalysisSource extends CountSource {

    private SpeedRecord record;

    private boolean reported;

    public SpeedAnalysisSource(Source delegate) {
        super(delegate);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // The start time is taken on the first read, not at construction, so time before reading
        // begins is excluded.
        if (record == null) {
            record = new SpeedRecord();
            record.startMillis = SpeedRecord.currentMillis();
        }
        long n = super.read(sink, byteCount);
        // A negative result means the delegate is exhausted. The flag makes the report happen
        // once, and a stream closed before exhaustion is never reported.
        if (n < 0 && record != null && !reported) {
            reported = true;
            record.byteCount = this.getCount();
            record.endMillis = SpeedRecord.currentMillis();
            UltraNetClient client = UltraNetClient.getInstance();
            if (client != null) {
                client.getNetworkMonitor().getSpeedCollector().collect(record);
            }
        }
        return n;
    }
}

package com.baidu.ultranet.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpeedSamplerTest {

    @Test
    public void overlappingDownloadsAreMeasuredAsOneBatch() {
        // 100 KB in 1 s: 100 bytes a millisecond.
        SpeedSampler apart = new SpeedSampler();
        apart.process(new DownloadRecord(0, 1000000000L, 100000));
        assertEquals(100d, apart.getDownloadSpeed(), 0.5);
        apart.process(new DownloadRecord(2000000000L, 3000000000L, 100000));
        assertEquals(100d, apart.getDownloadSpeed(), 0.5);

        // The same two downloads within one second: measured together as 200 KB in 1 s.
        SpeedSampler together = new SpeedSampler();
        together.process(new DownloadRecord(0, 1000000000L, 100000));
        together.process(new DownloadRecord(500000000L, 1000000000L, 100000));
        assertTrue(together.getDownloadSpeed() > 140d);

        // Below one MTU, or with no duration, a record is no sample.
        apart.process(new DownloadRecord(4000000000L, 5000000000L, 1000));
        apart.process(new DownloadRecord(6000000000L, 6000000000L, 100000));
        assertEquals(100d, apart.getDownloadSpeed(), 0.5);

        apart.reset();
        assertTrue(apart.getDownloadSpeed() < 70d);
    }
}

/*
 * Checks that decode failures reported to the shared monitor switch Brotli off in both places
 * UltraNetConfig tracks it: two failures leave it on, the third turns both flags off.
 */
package com.baidu.ultranet.extent.brotli;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.ultranet.UltraNetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrotliMonitorTest {

    @Test
    public void threeDecodeFailuresTurnBrotliOff() {
        // The monitor is initialised with the application before getMonitor is called, and both
        // flags are switched on so the test starts from Brotli enabled.
        BrotliMonitor.init(RuntimeEnvironment.getApplication());
        UltraNetConfig.setEnableOkHttpBrotli(true);
        UltraNetConfig.setEnableCronetBrotli(true);
        BrotliMonitor monitor = BrotliMonitor.getMonitor();

        monitor.incrementFailCount();
        monitor.incrementFailCount();
        assertTrue(UltraNetConfig.isOkHttpBrotliEnabled());
        monitor.incrementFailCount();
        assertFalse(UltraNetConfig.isOkHttpBrotliEnabled());
        assertFalse(UltraNetConfig.isCronetBrotliEnabled());
    }
}

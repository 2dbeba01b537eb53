package com.brimerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brimerio.process.ProcessInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootCheckTest {

    @Test
    public void coreRunsTheRootChecksAndReportsThem() throws Exception {
        BnerCore.init(RuntimeEnvironment.getApplication());
        BnerCore.start();

        JSONObject result = BnerCore.getResult();
        assertNotNull(RootCheck.getResult());
        assertTrue(result.getJSONObject("root").has(""));
        assertTrue(result.has("stack"));
        BnerCore.stop();
    }

    @Test
    public void processInfoReadsTheCommandLineOfALiveProcess() throws Exception {
        int pid = (int) ProcessHandle.current().pid();
        ProcessInfo info = new ProcessInfo(pid);
        assertTrue(info.cmdline, info.cmdline.contains("java"));
    }

    @Test
    public void processInfoOfAMissingProcessFails() {
        try {
            new ProcessInfo(Integer.MAX_VALUE);
        } catch (java.io.IOException expected) {
            return;
        }
        assertEquals("an IOException", "none");
    }
}

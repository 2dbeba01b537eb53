/*
 * Checks the monitor activity launched from a link. It finishes at once in both tests. With an
 * "sk" query parameter it records a stat event built from that value and stores the value in the
 * "__appmon_sdk" preferences. With an empty intent it records nothing.
 */
package com.baidu.mobile.appmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mobstat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonActivityTest {

    @Test
    public void reportsTheSkOfItsLinkAndCloses() {
        // The link's query carries sk=abc, which both assertions below expect to see.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appmon://open?sk=abc"));
        MonActivity activity = Robolectric.buildActivity(MonActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        // The event string is the prefix "__monsdk_t_350:" followed by the sk value.
        assertTrue(StatService.recordedEvents().contains("__monsdk_t_350:abc"));
        assertEquals("abc", RuntimeEnvironment.getApplication()
                .getSharedPreferences("__appmon_sdk", Context.MODE_PRIVATE).getString(MonActivity.AD_SP_FILE_SK, ""));
    }

    @Test
    public void aLinkWithoutDataReportsNothing() {
        // Counts before and after rather than expecting no events, so events recorded earlier in
        // the run don't break the test.
        int before = StatService.recordedEvents().size();
        MonActivity activity = Robolectric.buildActivity(MonActivity.class, new Intent()).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(before, StatService.recordedEvents().size());
    }
}

/*
 * Plain JUnit check that ErrorHarvester groups reported errors by type and counts repeats. It
 * clears the shared harvester, reports the same IllegalStateException twice and an
 * IllegalArgumentException once, then polls for up to about a second until records appear. The
 * first object must be of type "AgentErrors" with two records, whose field 4 holds 2 for the
 * repeated type and 1 for the other.
 */
package com.baidu.uaq.agent.android.harvest.error;

import static org.junit.Assert.assertEquals;

import com.baidu.uaq.agent.android.AgentFacade;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ErrorHarvesterTest {

    @Test
    public void reportedErrorsReachTheSessionAndRepeatsAreCounted() throws Exception {
        ErrorHarvester harvester = AgentFacade.getHarvestSession().getErrorHarvester();
        // The harvester belongs to a shared session, so records left by other code are cleared
        // first.
        harvester.clear();
        for (int i = 0; i < 2; i++) {
            ErrorHarvester.reportError(new IllegalStateException("boom"));
        }
        ErrorHarvester.reportError(new IllegalArgumentException("other"));
        for (int i = 0; i < 100 && harvester.toJsonArray().length() == 0; i++) {
            Thread.sleep(10);
        }
        // The poll stops at the first record, so a short extra wait lets the rest be added.
        Thread.sleep(50);

        JSONObject errors = harvester.toJsonArray().getJSONObject(0);
        assertEquals("AgentErrors", errors.getString("Type"));
        JSONArray data = errors.getJSONArray("Data");
        assertEquals(2, data.length());
        for (int i = 0; i < data.length(); i++) {
            JSONArray record = data.getJSONArray(i);
            // Field 0 names the exception class; the repeated one must show a count of 2.
            long expected = record.getString(0).equals(IllegalStateException.class.getName()) ? 2 : 1;
            assertEquals(expected, record.getLong(4));
        }
    }
}

/*
 * Measures named sections with nanoTime and logs the gap between milestones on the wall clock, all
 * through Log at info level. Every method does nothing unless sEnable is set. The section map and
 * the last milestone are static state shared by all threads, guarded by the class lock.
 */
package com.baidu.tuan.core.util;

import com.baidu.tuan.core.dataservice.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing of named sections and milestones, logged when sEnable is set.
 */
public class Profiler {

    /**
     * While false, every call returns at once and no state changes.
     */
    public static boolean sEnable = false;

    private static final String TAG = "Profiler";
    /**
     * Keyed by name: a second begin with the same name replaces the start, and an end without a
     * begin logs nothing.
     */
    private static final Map<String, Long> sections = new HashMap<String, Long>();
    private static long lastMilestone;

    public static synchronized void beginSection(String name) {
        if (sEnable) {
            sections.put(name, System.nanoTime());
        }
    }

    public static synchronized void endSection(String name) {
        if (sEnable) {
            Long start = sections.remove(name);
            if (start != null) {
                // Integer division truncates, so 2,700,000 ns is logged as 2 ms.
                Log.i(TAG, name + " took " + (System.nanoTime() - start) / 1000000 + " ms");
            }
        }
    }

    public static synchronized void milestone(String name) {
        if (sEnable) {
            long now = System.currentTimeMillis();
            // lastMilestone is 0 before the first call, so the first milestone has no "+ ms" part.
            Log.i(TAG, name + " at " + now + (lastMilestone > 0 ? " (+" + (now - lastMilestone) + " ms)" : ""));
            lastMilestone = now;
        }
    }

    /** The request's url without its query, for short section names. */
    public static String shortName(Request request) {
        if (request == null || request.url() == null) {
            return "null";
        }
        String url = request.url();
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }
}

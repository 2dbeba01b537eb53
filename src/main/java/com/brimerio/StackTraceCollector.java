/*
 * Captures the calling thread's stack and turns it into a JSON object keyed "0", "1" and so on,
 * holding one frame's text per key; captureStackTraces must run before buildStackTraceJson.
 */
package com.brimerio;

import java.util.Map;

import org.json.JSONObject;

public final class StackTraceCollector {
    private static StackTraceElement[] stackTraces = null;
    private static JSONObject result = null;

    public static void captureStackTraces() {
        final Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        stackTraces = stacks.get(Thread.currentThread());
    }

    public static JSONObject buildStackTraceJson() {
        int index = 0;
        final JSONObject json = new JSONObject();
        try {
            // If no capture was made, the array is null and the loop throws; the exception is
            // printed and an empty object is returned.
            for (StackTraceElement elem : stackTraces) {
                json.put(String.valueOf(index), elem.toString());
                ++index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = json;
        return result;
    }
}

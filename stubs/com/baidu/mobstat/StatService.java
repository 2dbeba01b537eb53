package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's statistics SDK (not served): events are kept in memory, nothing is sent.
 */
public class StatService {
    private static final List<String> events = new ArrayList<String>();

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
    }

    /** An event counted acc times (the splash and its buttons count 1). */
    public static synchronized void onEvent(Context context, String eventId, String label, int acc) {
        for (int i = 0; i < acc; i++) {
            events.add(eventId + ":" + label);
        }
    }

    /** The events recorded so far, as "id:label". */
    public static synchronized List<String> recordedEvents() {
        return new ArrayList<String>(events);
    }
}

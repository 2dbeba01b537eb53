/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.bridge;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/** Time marks of one instance (bundle loading, page injection), by name. */
public class ReactMarker {
    private final Map<String, Long> marks = new LinkedHashMap<>();

    public synchronized void logMarkerForInstance(String name) {
        marks.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized Long getMarker(String name) {
        return marks.get(name);
    }
}

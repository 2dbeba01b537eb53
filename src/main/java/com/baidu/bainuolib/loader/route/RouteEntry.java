package com.baidu.bainuolib.loader.route;

import android.content.ComponentName;

/**
 * One key of the app's route table: the page (fragment or page controller) and the activity that a
 * {@code scheme://host} link opens. A null activity leaves the table's fallback activity.
 */
public class RouteEntry {
    public final String host;
    public final Class<?> targetClass;
    public final Class<?> activity;
    /** Handed on to the page as the intent extra "_login": the page needs a signed-in account. */
    public final boolean multiProcess;
    /** When set, the link opens this component whatever else is chosen. */
    public ComponentName componentName;

    public RouteEntry(String host, Class<?> targetClass, Class<?> activity, boolean multiProcess) {
        this.host = host;
        this.targetClass = targetClass;
        this.activity = activity;
        this.multiProcess = multiProcess;
    }
}

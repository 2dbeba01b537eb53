/*
 * Keeps one process-wide map from string ids to weakly referenced objects, so a stored object can
 * be found by id without keeping it from being garbage collected. put replaces any earlier entry
 * for the same id. get returns null when the id is unknown or its object has been collected.
 */
package com.baidu.cyvoto.component.utils;

import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WeakObjectCache {

    private static final WeakObjectCache INSTANCE = new WeakObjectCache();
    /**
     * Entries are not removed when their referent is collected; only the reference they hold
     * becomes empty.
     */
    private Map<String, WeakReference<Object>> cache = new ArrayMap<String, WeakReference<Object>>();

    public static WeakObjectCache getInstance() {
        return INSTANCE;
    }

    private WeakObjectCache() {
    }

    public void put(String id, Object object) {
        cache.put(id, new WeakReference<Object>(object));
    }

    public Object get(String id) {
        WeakReference<Object> weakObjectWeakReference = cache.get(id);
        return weakObjectWeakReference != null ? weakObjectWeakReference.get() : null;
    }
}

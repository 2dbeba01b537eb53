/*
 * Keeps a set of result callbacks for each key: query adds one, store removes one, and dispatch
 * calls every callback of a key with a reason code and two values. All set changes happen while
 * holding the map's lock, but callbacks run on a snapshot after the lock is released.
 */
package com.baidu.cyvoto.datasource.cache;

import com.baidu.cyvoto.datasource.SourceAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听处理
 *
 */

public class ListenerRegistry implements SourceAccess {

    /**
     * The per-key sets are plain HashSets, so every access to them goes through synchronized on
     * this map.
     */
    private final ConcurrentHashMap<Object, Set<ResultCallback>> listeners = new ConcurrentHashMap();

    @Override
    public boolean query(Object key, ResultCallback callback) {
        synchronized (listeners) {
            if (key == null || callback == null) {
                return false;
            }
            Set<ResultCallback> listeners = this.listeners.get(key);
            if (listeners == null) {
                listeners = new HashSet<ResultCallback>();
                this.listeners.put(key, listeners);
            }
            // The set is created on first use of a key. Returns false for a duplicate, because
            // HashSet.add rejects an equal callback.
            return listeners.add(callback);
        }
    }

    @Override
    public void store(Object key, ResultCallback callback) {
        synchronized (listeners) {
            if (key == null || callback == null) {
                return;
            }
            Set<ResultCallback> listener = listeners.get(key);
            // An emptied set stays in the map, so its key still appears in dispatchAll and simply
            // calls nothing there.
            if (listener != null) {
                listener.remove(callback);
            }
            return;
        }
    }

    public void dispatch(Object key, int reason, Object oldValue, Object newValue) {
        Set<ResultCallback> queried = new HashSet<ResultCallback>();
        synchronized (listeners) {
            Set<ResultCallback> listener = listeners.get(key);
            if (listener != null) {
                queried.addAll(listener);
            }
        }
        // Copying the set first lets callbacks register or unregister during the call without
        // holding the lock or changing the set being iterated. Call order follows HashSet
        // iteration and is unspecified.
        if (!queried.isEmpty()) {
            Object[] callbacks = queried.toArray();
            for (int i = 0; i < callbacks.length; i++) {
                if (callbacks[i] != null && callbacks[i] instanceof ResultCallback) {
                    ((ResultCallback) callbacks[i]).onResult2(key, reason, oldValue, newValue);
                }
            }
        }

    }

    public void dispatchAll(int reason, Object oldValue, Object newValue) {
        Set<Object> queried = new HashSet<Object>();
        synchronized (listeners) {
            Set<Object> listener = listeners.keySet();
            if (listener != null) {
                queried.addAll(listener);
            }
        }
        // Each key's callbacks are copied again inside dispatch, so a change made by one key's
        // callbacks is seen when later keys are dispatched.
        if (!queried.isEmpty()) {
            Iterator<Object> key = queried.iterator();
            while (key.hasNext()) {
                dispatch(key.next(), reason, oldValue, newValue);
            }
        }

    }
}

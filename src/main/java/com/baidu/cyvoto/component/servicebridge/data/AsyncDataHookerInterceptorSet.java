/*
 * Chains interceptors held by weak references and answers each lookup with the first non-null
 * hooker among them, in registration order. The list keeps that order, and the weak-keyed map lets
 * removal find the exact WeakReference that was added for an interceptor. Neither structure keeps
 * an interceptor alive. One that is no longer strongly referenced elsewhere drops out, and lookups
 * prune cleared references as they pass them.
 */
package com.baidu.cyvoto.component.servicebridge.data;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class AsyncDataHookerInterceptorSet implements AsyncDataHookerInterceptor {
    /**
     * Kept in registration order, so in a lookup an earlier interceptor wins over a later one.
     */
    private final List<WeakReference<AsyncDataHookerInterceptor>> interceptors
            = new LinkedList<WeakReference<AsyncDataHookerInterceptor>>();
    /**
     * Maps each interceptor to its own reference because WeakReference compares by identity, so
     * List.remove needs that same instance.
     */
    private final Map<AsyncDataHookerInterceptor, WeakReference<AsyncDataHookerInterceptor>> referenceMap
            = new WeakHashMap<AsyncDataHookerInterceptor, WeakReference<AsyncDataHookerInterceptor>>();

    void addAsyncDataHookerInterceptor(AsyncDataHookerInterceptor interceptor) {
        synchronized (interceptors) {
            WeakReference<AsyncDataHookerInterceptor> reference
                    = new WeakReference<AsyncDataHookerInterceptor>(interceptor);
            // Adding the same interceptor twice puts two references in the list, but the map keeps
            // only the last one, so a single removal leaves the earlier entry in place.
            interceptors.add(reference);
            referenceMap.put(interceptor, reference);
        }
    }

    void removeAsyncDataHookerInterceptor(AsyncDataHookerInterceptor interceptor) {
        synchronized (interceptors) {
            // An unknown or already collected interceptor gives null here, and the call does
            // nothing.
            WeakReference<AsyncDataHookerInterceptor> reference = referenceMap.remove(interceptor);

            if (reference != null) {
                interceptors.remove(reference);
            }
        }
    }

    @Override
    public AsyncDataHooker getInterceptedHooker(String tag, boolean isCalledFromMainProcess) {
        Iterator<WeakReference<AsyncDataHookerInterceptor>> iterator = null;

        synchronized (interceptors) {
            // Only creating the iterator is under the lock; the walk and its removals below run
            // outside it.
            iterator = interceptors.iterator();
        }

        if (iterator != null) {
            for (; iterator.hasNext(); ) {
                WeakReference<AsyncDataHookerInterceptor> reference = iterator.next();

                if (reference == null) {
                    // Drops the empty slot so that later lookups skip it.
                    iterator.remove();
                    continue;
                }
                AsyncDataHookerInterceptor interceptor = reference.get();

                if (interceptor == null) {
                    // The interceptor was collected; removing its reference stops the list from
                    // growing with cleared entries, while WeakHashMap drops the matching map entry
                    // by itself.
                    iterator.remove();
                    continue;
                }

                AsyncDataHooker interceptedHooker = interceptor.getInterceptedHooker(tag, isCalledFromMainProcess);
                // The first non-null answer ends the walk, so later interceptors are not
                // consulted.
                if (interceptedHooker != null) {
                    return interceptedHooker;
                }
            }
        }

        // Null, also for an empty set, tells the caller to fall back to its registered hookers.
        return null;
    }

    @Override
    public AsyncDataHooker getInterceptedHookerAlt(String tag, boolean isCalledFromMainProcess) {
        Iterator<WeakReference<AsyncDataHookerInterceptor>> iterator = null;

        synchronized (interceptors) {
            iterator = interceptors.iterator();
        }

        if (iterator != null) {
            for (; iterator.hasNext(); ) {
                WeakReference<AsyncDataHookerInterceptor> reference = iterator.next();

                if (reference == null) {
                    iterator.remove();
                    continue;
                }
                AsyncDataHookerInterceptor interceptor = reference.get();

                if (interceptor == null) {
                    iterator.remove();
                    continue;
                }

                // Same walk as above but calls the Alt method, which callers consult only after
                // their registered hookers.
                AsyncDataHooker interceptedHooker = interceptor.getInterceptedHookerAlt(tag, isCalledFromMainProcess);
                if (interceptedHooker != null) {
                    return interceptedHooker;
                }
            }
        }

        return null;
    }
}

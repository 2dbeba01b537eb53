/*
 * Tracks React instance managers per bundle name in two tiers: an active map of reference-counted
 * wrappers and a bounded cache of idle managers kept alive for reuse. enterPage moves a manager
 * into the active tier and takes it out of the cache, and exitPage drops one page's reference.
 * release and pushToCache move a manager back into the cache, destroying the oldest cached entries
 * beyond MAX_CACHE_COUNT. Every method is synchronized on the supervisor, so the two maps always
 * change together under one lock.
 */
package com.baidu.cyvoto.rn;

import com.baidu.bainuo.rn.ReactNativePageInfo;
import com.baidu.bainuo.rn.ResourceReleaser;

import com.baidu.tuan.core.util.Log;
import com.facebook.react.ReactInstanceManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理所有的ReactInstanceManager。 当前版本每个离线包一个RIM。
 */
public class ReactInstanceManagerSupervisor implements ResourceReleaser<ReactInstanceManager> {

    public static final String TAG = "ReactInstanceManagerSupervisor";
    private static final boolean DEBUG = false;
    /** 缓存中最多保留的ReactInstanceManager数量 */
    public static final int MAX_CACHE_COUNT = 3;

    /** 当前活动的ReactInstanceManager，可能是一个或多个(可能多个轻应用同时启动) */
    private final Map<String, SharedReference<ReactInstanceManager>> activeReactManager = new
            ConcurrentHashMap<>();
    /** 保存不再使用的(activeReactManager)的ReactInstanceManager，但是没有destroy， 供下次应用使用*/
    private final Map<String, ReactInstanceManager> cacheReactManager = new LinkedHashMap<>();

    /**
     * Registers one more page on the bundle's manager; a null manager defers to the lookup-only
     * overload. Otherwise the bundle is first dropped from the cache. If the same manager is
     * already active, a reference is added. If a different manager is active, the wrapper is
     * replaced but keeps the old count plus one, so count 2 becomes a new wrapper holding 3. With
     * no valid active wrapper, a fresh one is made through SharedReference.from(manager, this).
     */
    public synchronized void enterPage(ReactNativePageInfo pageConfig, ReactInstanceManager
            reactInstanceManager) {
        if (reactInstanceManager == null) {
            enterPage(pageConfig);
        } else {
            /** 如果我们当前离线包下存在 Active的 ReactInstanceManager，可以优先采用
             * 从Cache Map中删除已经成为 Active模式的ReactInstanceManager */
            cacheReactManager.remove(pageConfig.bundleName);

            SharedReference<ReactInstanceManager> reactInstanceManagerSR =
                    activeReactManager.get(pageConfig.bundleName);
            // An entry counts as active only when the wrapper exists, holds a non-null manager and
            // reports isValid(); every lookup in this class repeats this three-part test.
            if (reactInstanceManagerSR != null && reactInstanceManagerSR.get() != null &&
                    reactInstanceManagerSR.isValid()) {
                if (reactInstanceManagerSR.get() == reactInstanceManager) {
                    reactInstanceManagerSR.addReference();
                } else {
                    int count = reactInstanceManagerSR.getRefCount();
                    activeReactManager.put(pageConfig.bundleName, SharedReference.from
                            (reactInstanceManager, this, count + 1));
                }
            } else {
                activeReactManager.put(pageConfig.bundleName, SharedReference.from
                        (reactInstanceManager, this));
            }
        }
    }

    /**
     * Package-private overload for callers with no manager in hand. It reuses a valid active
     * wrapper by adding a reference, or else revives a cached manager into a new wrapper. If
     * neither exists, it only logs and leaves the active map untouched.
     */
    synchronized void enterPage(ReactNativePageInfo pageConfig) {
        SharedReference<ReactInstanceManager> reactInstanceManagerSR =
                activeReactManager.get(pageConfig.bundleName);

        /**
         * 如果从Cache Map中找出已经存在的ReactInstanceManager，将它加入 activeReactManager中，
         * 并且从 CacheMap中删除
         */
        ReactInstanceManager cacheInstance = cacheReactManager.remove(pageConfig.bundleName);

        // The cache entry was already removed above, so when an active wrapper wins here, a cached
        // manager for the same bundle leaves the cache without destroy().
        if (reactInstanceManagerSR != null && reactInstanceManagerSR.get() != null &&
                reactInstanceManagerSR.isValid()) {
            reactInstanceManagerSR.addReference();
        } else if (cacheInstance != null) {
            activeReactManager.put(pageConfig.bundleName, SharedReference.from
                    (cacheInstance, this));
        } else {
            /**
             * 当前BundleName 对应的离线包，没有创建过 ReactInstanceManager
             * 必须调用enterPage(ReactPageConfig, ReactInstanceManager) 显示注册
             */
            Log.i(TAG, "No any Active ReactInstanceManager, plz call " +
                    "enterPage(ReactPageConfig, ReactInstanceManager)");
        }
    }

    /**
     * Drops one page's reference. If the active wrapper holds a different manager from the one
     * passed, an error is logged and the passed manager takes over with the old count minus one,
     * so 3 becomes 2. Nothing is removed from the active map here; moving a manager into the cache
     * goes through release and pushToCache.
     */
    public synchronized void exitPage(ReactNativePageInfo pageConfig, ReactInstanceManager
            reactInstanceManager) {
        SharedReference<ReactInstanceManager> reactInstanceManagerSR =
                activeReactManager.get(pageConfig.bundleName);
        if (reactInstanceManagerSR != null && reactInstanceManagerSR.get() != null &&
                reactInstanceManagerSR.isValid()) {
            if (reactInstanceManagerSR.get() == reactInstanceManager) {
                reactInstanceManagerSR.deleteReference();
            } else {
                Log.e(TAG, "exitPage ReactInstanceManager unmatch!");
                int count = reactInstanceManagerSR.getRefCount();
                activeReactManager.put(pageConfig.bundleName, SharedReference.from
                        (reactInstanceManager, this, count - 1));
            }
        } else {
            /**
             * 当前BundleName 对应的离线包，没有创建过 ReactInstanceManager
             * 必须调用enterPage(ReactPageConfig, ReactInstanceManager) 显示注册
             */
            Log.i(TAG, "No any Active ReactInstanceManager, plz call " +
                    "enterPage(ReactPageConfig, ReactInstanceManager)");
        }
    }

    /**
     * Returns the active manager for the page's bundle, or null. Unlike getUsableInstanceManager,
     * it never looks in the cache and never changes either map.
     */
    synchronized ReactInstanceManager getActive(ReactNativePageInfo pageConfig) {
        String key = pageConfig.bundleName;
        SharedReference<ReactInstanceManager> reactInstanceManagerSR =
                activeReactManager.get(key);
        if (reactInstanceManagerSR != null && reactInstanceManagerSR.get() != null &&
                reactInstanceManagerSR.isValid()) {
            return reactInstanceManagerSR.get();
        } else {
            return null;
        }
    }

    /**
     * Looks up by raw bundle key: the active manager first, otherwise whatever the cache holds,
     * which may be null. A cached hit stays in the cache; only enterPage promotes it.
     */
    public synchronized ReactInstanceManager getUsableInstanceManager(final String key) {
        SharedReference<ReactInstanceManager> reactInstanceManager =
                activeReactManager.get(key);
        if (reactInstanceManager != null && reactInstanceManager.get() != null
                && reactInstanceManager.isValid()) {
            return reactInstanceManager.get();
        } else {
            return cacheReactManager.get(key);
        }
    }

    /**
     * 移出活动列表并放入缓存，超出缓存上限时销毁最早缓存的实例
     *
     * @param reactInstanceManager
     */
    public synchronized void pushToCache(ReactInstanceManager reactInstanceManager) {
        // The key comes from the manager's own getBundleName(), so it must equal the bundleName
        // used at enterPage for the active entry to be removed.
        activeReactManager.remove(reactInstanceManager.getBundleName());
        // Putting a key that is already in a LinkedHashMap keeps its original insertion slot, so
        // eviction follows first caching, not latest caching.
        cacheReactManager.put(reactInstanceManager.getBundleName(), reactInstanceManager);
        // Evicts in insertion order: with A, B and C cached and D pushed, size 4 > 3 removes and
        // destroys A, leaving B, C and D.
        while (cacheReactManager.size() > MAX_CACHE_COUNT) {
            String firstKey = cacheReactManager.keySet().iterator().next();
            ReactInstanceManager rim = cacheReactManager.remove(firstKey);
            rim.destroy();
        }
    }

    /**
     * The ResourceReleaser callback; the supervisor passes itself as releaser to every
     * SharedReference it creates, and a released manager goes into the cache through pushToCache.
     */
    @Override
    public synchronized void release(ReactInstanceManager reactInstanceManager) {
        pushToCache(reactInstanceManager);
    }
}

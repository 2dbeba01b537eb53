/*
 * Client-side DatabaseCache built with no database, used in processes that are not the main one.
 * Each overridden operation packs its arguments into cacheAction under the action code that
 * DbCompCacheService.execute decodes. It then turns the returned object back into the declared
 * type, substituting -1, false or 0 when the result is missing or of another type. Its own action
 * refuses incoming dispatches.
 */
package com.baidu.cyvoto.component.servicebridge.cache;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.service.DatabaseCache;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;

/**
 * Forwards every cache operation as an action call to the process that owns the database.
 */
public class MemoryCompCacheService extends DatabaseCache {

    private AbstractActionService cacheAction = new AbstractActionService(this, "cache") {
        @Override
        public byte[] dispatch(String serviceName, int actionCode, byte[] param) {
            // This side holds no database, so a dispatch reaching it throws instead of answering.
            // In non-main processes CacheActionProvider hands out this action as the cache
            // service.
            throw new IllegalAccessError("");
        }
    };

    public MemoryCompCacheService() {
        // The overridden operations never use the null database or this name, because each of them
        // goes through cacheAction.
        super(null, "MinorCompCacheService");
    }

    @Override
    public long getTimestamp(String key, Component component) {
        Object ret = cacheAction.invokeVarargs(1, key, component);
        // A non-Long result, including null when nothing came back, becomes -1.
        return Long.class.isInstance(ret) ? (Long) ret : -1;
    }

    @Override
    public Object get(String key, Component component) {
        return cacheAction.invokeVarargs(2, key, component);
    }

    @Override
    public void remove(String key, Component component) {
        cacheAction.invokeVarargs(3, key, component);
    }

    @Override
    public boolean insertBytes(String key, Component component, long timestamp, byte[] buffer, long maxCount) {
        Object ret = cacheAction.invokeVarargs(4, key, component, timestamp, buffer, maxCount);
        return Boolean.class.isInstance(ret) ? (Boolean) ret : false;
    }

    @Override
    public boolean putBytes(String key, Component component, byte[] data, long timestamp) {
        // Shares code 4 with insertBytes; sending four elements instead of five is what selects
        // putBytes on the receiving side.
        Object ret = cacheAction.invokeVarargs(4, key, component, data, timestamp);
        return Boolean.class.isInstance(ret) ? (Boolean) ret : false;
    }

    @Override
    public int count() {
        Object ret = cacheAction.invokeVarargs(5);
        return Integer.class.isInstance(ret) ? (Integer) ret : 0;
    }

    @Override
    public boolean put(String key, Component component, long timestamp, Object object, long maxCount) {
        Object ret = cacheAction.invokeVarargs(6, key, component, timestamp, object, maxCount);
        return Boolean.class.isInstance(ret) ? (Boolean) ret : false;
    }

    @Override
    public boolean putObject(String key, Component component, Object object, long timestamp) {
        // Four elements under code 6 select putObject on the receiving side; put sends five.
        Object ret = cacheAction.invokeVarargs(6, key, component, object, timestamp);
        return Boolean.class.isInstance(ret) ? (Boolean) ret : false;
    }

    @Override
    public boolean touch(String key, Component component, long timestamp) {
        Object ret = cacheAction.invokeVarargs(7, key, component, timestamp);
        return Boolean.class.isInstance(ret) ? (Boolean) ret : false;
    }

    @Override
    public synchronized int trimToCount(int maxCount) {
        // Sent through invokeObject, which matches the single-value cast that execute applies for
        // codes 9 to 11, instead of the array that the varargs calls carry.
        Object ret = cacheAction.invokeObject(9, maxCount);
        return Integer.class.isInstance(ret) ? (Integer) ret : 0;
    }

    @Override
    public synchronized int trimToTime(long timestamp) {
        Object ret = cacheAction.invokeObject(10, timestamp);
        return Integer.class.isInstance(ret) ? (Integer) ret : 0;
    }

    @Override
    public synchronized void trimToSize(long size) {
        cacheAction.invokeObject(11, size);
    }

    @Override
    public synchronized void trim() {
        // Code 12 with no arguments leads execute to call trim(); with two arguments it calls
        // trimToLimits.
        cacheAction.invokeVarargs(12);
    }

    @Override
    public synchronized void trimToLimits(int limitCount, int limitSize) {
        cacheAction.invokeVarargs(12, limitCount, limitSize);
    }

    @Override
    public long size() {
        Object ret = cacheAction.invokeVarargs(13);
        return Long.class.isInstance(ret) ? (Long) ret : 0;
    }

    @Override
    public void clear() {
        cacheAction.invokeVarargs(14);
    }

    public ActionService getCacheAction() {
        return cacheAction;
    }
}

/*
 * Base for cache data sources of type 1. Subclasses hold the entries and call the notify methods
 * after each change. The shared ListenerRegistry turns those calls into per-key callbacks for
 * whoever registered through query and left through store.
 */
package com.baidu.cyvoto.datasource.cache;

import com.baidu.cyvoto.datasource.DataSource;
import com.baidu.cyvoto.datasource.DataSourceDef;
import com.baidu.cyvoto.datasource.SourceAccess;

/**
 * 缓存基类 <p>
 *
 */

public abstract class BaseDataSource implements DataSource, SourceAccess {

    private ListenerRegistry listenerManager = new ListenerRegistry();

    public BaseDataSource() {
    }

    @Override
    final public int type() {
        return 1;
    }

    @Override
    public boolean query(Object key, ResultCallback callback) {
        return listenerManager.query(key, callback);
    }

    @Override
    public void store(Object key, ResultCallback callback) {
        listenerManager.store(key, callback);
    }

    /**
     * Reason 0: the inserted value travels in the old-value slot, and the new-value slot is null.
     */
    protected void notifyInserted(Object key, Object value) {
        listenerManager.dispatch(key, 0, value, null);
    }

    protected void notifyUpdated(Object key, Object oldValue, Object newValue) {
        listenerManager.dispatch(key, 1, oldValue, newValue);
    }

    /**
     * Reason 2: the removed data travels in the new-value slot, not the old one.
     */
    protected void notifyRemoved(Object key, Object oldValue) {
        listenerManager.dispatch(key, 2, null, oldValue);
    }

    /**
     * Sends reason 2 with null values to every key that has a callback set in the registry.
     */
    protected void notifyCleared() {
        listenerManager.dispatchAll(2, null, null);
    }

    abstract public Entry getEntry(Object key);

    abstract public long getTimestamp(Object key);

    abstract public boolean touch(Object key, long timeStamp);

    abstract public boolean put(Object key, Object value, long timestamp);

    abstract public void clearAll();

    abstract public void remove(Object key);

    /**
     * An inner class, so every Entry needs an enclosing data source instance to be created.
     */
    public class Entry extends DataSourceDef.TimedData<Object> {
        public Entry(Object data, long timestamp) {
            super(data, timestamp);
        }
    }
}

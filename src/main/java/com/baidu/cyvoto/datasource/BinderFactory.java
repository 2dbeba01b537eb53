/*
 * Maps a numeric binder type to a new SourceBinder: the asynchronous loader shares the one
 * TaskExecutor given at construction, while the composite and routing loaders receive this
 * factory.
 */
package com.baidu.cyvoto.datasource;

import com.baidu.cyvoto.datasource.loader.AsyncLoader;
import com.baidu.cyvoto.datasource.loader.CompositeLoader;
import com.baidu.cyvoto.datasource.loader.NetLoader;
import com.baidu.cyvoto.datasource.loader.RoutingCache;
import com.baidu.cyvoto.datasource.loader.TaskExecutor;

/**
 * Binder工厂
 */
public class BinderFactory {
    private TaskExecutor source = null;

    public BinderFactory(TaskExecutor defaultSource) {
        source = defaultSource;
    }

    /**
     * 根据type创建相应的Binder
     * @param type
     * @see {@link SourceBinder}
     */
    public SourceBinder createBinder(int type) {
        SourceBinder binder = null;
        // Type 1 yields null when no executor was supplied, and any type other than 0, 1, 4 or 5
        // also returns null, so callers must check the result.
        switch (type) {
            case 1:
                if (source != null) {
                    binder = new AsyncLoader(source);
                }
                break;
            case 0:
                binder = new CompositeLoader(this);
                break;
            case 4:
                binder = new NetLoader();
                break;
            case 5:
                binder = new RoutingCache(this);
                break;
        }
        return binder;
    }
}

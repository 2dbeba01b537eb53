/*
 * Remembers, in memory, which plugin ids have been opened in this process. getInstance lazily
 * builds one shared instance, and hasOpen and recordOpen lock on it so a check and a record cannot
 * interleave.
 */
package com.baidu.searchbox.aps.center.invoke.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录某个插件是否有被调用的机制
 * hasOpen 和 recordOpen 需要保证syn，否则会出现问题
 */
public class PluginInvokeManager {

    /**
     * 整体持有一把锁
     */
    private Set openedPlugins;

    private Context appContext;

    private static PluginInvokeManager sInstance;

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public synchronized static PluginInvokeManager getInstance(Context context) {
        if ( sInstance == null ) {
            sInstance = new PluginInvokeManager(context);
        }
        return sInstance;
    }

    private PluginInvokeManager(Context context) {
        appContext = context.getApplicationContext();
        openedPlugins = new HashSet();
    }

    /**
     * Null or empty ids are never recorded, so they always report false.
     */
    public synchronized boolean hasOpen(String id) {
        if ( TextUtils.isEmpty(id) ) {
            return false;
        }
        return openedPlugins.contains(id);
    }

    public synchronized void recordOpen(String id) {
        if ( !TextUtils.isEmpty(id) ) {
            openedPlugins.add(id);
        }
    }
}

/*
 * Builds the single ActionService behind the cache service, choosing a SQLite-backed handler in
 * the main process and a forwarding one in any other process.
 */
package com.baidu.cyvoto.component.servicebridge.cache;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceFactory;

import java.io.File;

public class CacheActionProvider implements ActionServiceFactory {

    private ActionService cachedService;

    @Override
    public synchronized ActionService createService(final String serviceName) {
        // The first call fixes the instance for every later call, whatever serviceName is passed.
        // Being synchronized keeps two threads from opening the database twice.
        if(cachedService != null) return cachedService;
        // The main process owns the SQLite cache; other processes forward their calls to it.
        if (ServiceBridge.getInstance().isMainProcess()) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(EnvInfo.getContext().getCacheDir(), "comp_cache.db"), null);
            DbCompCacheService cacheService = new DbCompCacheService(db, "comp_cache");
            cachedService = cacheService.getCacheAction();
        } else {
            // No database is opened here; this service's action sends each operation onward.
            MemoryCompCacheService cacheService = new MemoryCompCacheService();
            cachedService = cacheService.getCacheAction();
        }
        return cachedService;
    }
}

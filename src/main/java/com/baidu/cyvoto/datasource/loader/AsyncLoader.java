/*
 * Runs cache operations off the caller's thread. load wraps the request in a task, hands it to the
 * TaskExecutor and returns the executor's id, which cancel2 later passes back to the executor.
 * When the task runs, it switches on the operation code and calls the inherited BaseCache methods
 * against the DataSource bound to the key. It then reports the result code and any entry to the
 * callback. Operation codes 0 to 6 map to getEntry, getTimestamp, put, isFresh, remove2,
 * clearAll2, and a match against a TwoLevelCache.
 */
package com.baidu.cyvoto.datasource.loader;

import com.baidu.cyvoto.datasource.DataSource;
import com.baidu.cyvoto.datasource.cache.TwoLevelCache;

public class AsyncLoader extends BaseCache implements CacheLoader {

    private TaskExecutor executor;

    public AsyncLoader(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public int load(Object key, Object param, int operation, Object arg, ResultCallback callback) {
        AsyncTask2 task = new AsyncTask2(key, param, operation, arg, callback);
        // With LooperExecutor, this is the same id the task receives through setId, so the
        // callback reports the id the caller got back.
        return executor.schedule(task);
    }

    @Override
    public boolean cancel2(Object key, int reqid) {
        return executor.cancel(reqid);
    }

    private class AsyncTask2 implements TaskExecutor.Task {
        int taskId;
        Object key;
        Object param;
        int operation;
        Object argument;
        ResultCallback callback;

        public AsyncTask2(Object key, Object param, int operation, Object argument, ResultCallback listener) {
            this.key = key;
            this.param = param;
            this.operation = operation;
            this.argument = argument;
            this.callback = listener;
        }

        @Override
        public void setId(int id) {
            taskId = id;
        }

        @Override
        public void run() {
            // Result codes: 0 success, 1 failure, 3 unsupported.
            int resultCode = 3;
            // The result code stays 3 for an unknown operation, and for operation 6 when the key's
            // DataSource is not a TwoLevelCache. The entry stays null except for operations 0 and
            // 1.
            Entry entry = null;
            switch (operation) {
            case 0:
                entry = AsyncLoader.this.getEntry(key, param);
                resultCode = entry != null ? 0 : 1;
                break;
            case 1:
                long timestamp = AsyncLoader.this.getTimestamp(key, param);
                // getTimestamp returns -1 when no BaseDataSource is bound, so a negative value
                // means failure. The entry still carries that value, with null data.
                resultCode = (timestamp >= 0) ? 0 : 1;
                entry = new CacheEntries.Entry(null, timestamp);
                break;
            case 2:
                boolean success = false;
                // put, isFresh and the operation 6 match read data and timestamp from an Entry
                // given as the argument. Any other argument reports failure without touching
                // storage.
                if (argument != null && argument instanceof CacheEntries.Entry) {
                    success = AsyncLoader.this.put(key, param, ((Entry) argument).data, ((Entry) argument).timestamp);
                }
                resultCode = success ? 0 : 1;
                break;
            case 3:
                boolean isFresh = false;
                if (argument != null && argument instanceof CacheEntries.Entry) {
                    isFresh = AsyncLoader.this.isFresh(key, param, ((Entry) argument).timestamp);
                }
                resultCode = isFresh ? 0 : 1;
                break;
            case 4:
                AsyncLoader.this.remove2(key, param);
                // Removal and clearing report success even when nothing is bound, because those
                // methods return nothing.
                resultCode = 0;
                break;
            case 5:
                AsyncLoader.this.clearAll2(key);
                resultCode = 0;
                break;
            case 6:
                DataSource ds = AsyncLoader.this.storage.getEntry(key);

                if (ds != null && ds instanceof TwoLevelCache) {
                    TwoLevelCache cache = (TwoLevelCache) ds;
                    boolean match = false;
                    if (argument != null && argument instanceof CacheEntries.Entry) {
                        match = cache.matches(param, ((Entry) argument).data, ((Entry) argument).timestamp);
                    }
                    resultCode = match ? 0 : 1;
                }
                break;
            }
            // A null callback is allowed; RoutingCache's write-back passes one.
            if (callback != null) {
                callback.onResult(key, param, operation, taskId, resultCode, entry);
            }
        }

        @Override
        public void onComplete(Object result) {
            if (callback != null) {
                // Code 2 marks completion outside run. LooperExecutor.cancel calls
                // onComplete(null) on a pending task, so the callback gets an entry with null
                // data, stamped in seconds since the epoch.
                callback.onResult(key, param, operation, taskId, 2,
                    new CacheEntries.Entry(result, System.currentTimeMillis() / 1000L));
            }
        }
    }
}

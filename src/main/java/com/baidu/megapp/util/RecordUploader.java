/*
 * A lazily created singleton that wraps each batch string in a LogRecord, appends it to one queue,
 * and starts an UploadThread on that same queue whenever no worker is marked running.
 */
package com.baidu.megapp.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class RecordUploader {

    private static RecordUploader instance;
    private List records;
    private UploadThread uploadThread;

    private RecordUploader() {
        records = new ArrayList();
    }

    /**
     * Creation is locked on the class so that concurrent first callers share one instance.
     */
    public static RecordUploader getInstance() {
        synchronized (RecordUploader.class) {
            if (instance == null) {
                instance = new RecordUploader();
            }
        }
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Synchronized on this instance, which is the lock UploadThread holds while it checks and
     * drains the queue. A new record is therefore either drained by a running worker or finds
     * running false and starts a new worker.
     */
    public synchronized void addRecord(String record) {
        if (MegUtils.isDebug()) {
            Log.d(PluginInvokeSpeedLogTracker.TAG, "method:addRecord.");
        }
        // Null or empty strings are ignored and start no thread.
        if (!TextUtils.isEmpty(record)) {
            LogRecord logRecord = new LogRecord();
            logRecord.text = record;
            records.add(logRecord);
            // 上传线程未在运行时新建并启动
            if (uploadThread == null || !uploadThread.isRunning()) {
                uploadThread = new UploadThread(records);
                uploadThread.start();
            }
        }
    }

}

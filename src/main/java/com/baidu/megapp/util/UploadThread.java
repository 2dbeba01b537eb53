/*
 * A background worker that repeatedly empties the shared record list in one locked step and passes
 * each drained batch to LogFileManager.uploadRecords, stopping once it finds the list empty.
 */
package com.baidu.megapp.util;

import java.util.ArrayList;
import java.util.List;

public class UploadThread extends Thread {

    private List records;

    private boolean running;

    public UploadThread(List records) {
        this.records = records;
        // running is true before start() is called, so RecordUploader does not see an idle worker
        // and start a second one in the gap.
        if (records == null) {
            running = false;
        } else {
            running = true;
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        android.os.Process.
                setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        RecordUploader instance = RecordUploader.getInstance();
        {
            while (true) {
                List recordsList = new ArrayList();
                // Uses the same RecordUploader lock as addRecord, so the empty check and clearing
                // running happen in one step against concurrent additions.
                synchronized (instance) {
                    if (records.size() == 0) {
                        running = false;
                        break;
                    }
                    while (records.size() > 0) {
                        recordsList.add(records.remove(0));
                    }
                }
                // The size limit from the settings file is loaded lazily on this background
                // thread, before the first batch is handed off.
                if (!PluginInvokeSpeedLogTracker.fileSizeInitialized) {
                    PluginInvokeSpeedLogTracker.initFileSize();
                }
                LogFileManager.uploadRecords(recordsList, PluginInvokeSpeedLogTracker.appContext);
            }
        }
    }
}

package com.baidu.megapp.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the plug-in host's monitoring log files and their upload (the monitoring server
 * is not rebuilt): records are kept in memory.
 */
public final class LogFileManager {
    private static final List<Object> uploaded = new ArrayList<Object>();
    private static long fileSize;

    private LogFileManager() {
    }

    public static synchronized List<String> getLogFileList(Context context) {
        return new ArrayList<String>();
    }

    public static synchronized void saveFileSize(long size) {
        fileSize = size;
    }

    public static synchronized void clearLogFiles() {
        uploaded.clear();
        fileSize = 0;
    }

    public static synchronized void uploadRecords(List records, Context context) {
        uploaded.addAll(records);
    }
}

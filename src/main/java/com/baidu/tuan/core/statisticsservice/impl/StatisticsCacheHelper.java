/*
 * Keeps unsent events in statistics/pending under the app's files dir, one JSON line each, and
 * tracks how many wait. The count is read from the file once; after that, add increments it and
 * pack sets it to zero, so the file is parsed in full only on first use. pack reads all lines and
 * deletes the file. isFull goes through the synchronized count.
 */
package com.baidu.tuan.core.statisticsservice.impl;

import android.content.Context;

import com.baidu.tuan.core.statisticsservice.bean.StatData;
import com.baidu.tuan.core.statisticsservice.bean.StatDataSuite;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

/**
 * Keeps the events not yet sent in a file (one JSON line each), so they outlive the process, and
 * tells when flushCount of them are waiting.
 */
public class StatisticsCacheHelper {

    private final Context context;
    private final int flushCount;
    private int count = -1;

    public StatisticsCacheHelper(Context context, int flushCount) {
        this.context = context;
        this.flushCount = flushCount;
    }

    protected File getCacheDir() {
        File dir = new File(context.getFilesDir(), "statistics");
        // mkdirs runs on every access, so a removed directory is recreated before the next read or
        // append.
        dir.mkdirs();
        return dir;
    }

    private File file() {
        return new File(getCacheDir(), "pending");
    }

    public synchronized void add(StatData stat) {
        OutputStream out = null;
        try {
            // The count is taken before appending, because counting afterwards would include the
            // new line and then add one more: 3 kept lines must give 4, not 5.
            int before = count();
            out = new FileOutputStream(file(), true);
            out.write((stat.toJson().toString() + "\n").getBytes("UTF-8"));
            // Set only after a successful write, so a failed append leaves the count unchanged.
            count = before + 1;
        } catch (Exception e) {
            Log.w("statistics", "cannot keep " + stat, e);
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public synchronized void addAll(List<StatData> stats) {
        for (StatData stat : stats) {
            add(stat);
        }
    }

    public synchronized int count() {
        if (count < 0) {
            count = read(false).data.size();
        }
        return count;
    }

    public boolean isFull() {
        // With flushCount 20, this turns true at the twentieth waiting event and stays true until
        // pack.
        return count() >= flushCount;
    }

    /**
     * Takes every waiting event out of the file into a suite; null when none waits.
     */
    protected synchronized StatDataSuite pack() {
        StatDataSuite suite = read(true);
        count = 0;
        // A missing or empty file gives null, which upload takes as nothing to send.
        return suite.data.isEmpty() ? null : suite;
    }

    private StatDataSuite read(boolean take) {
        StatDataSuite suite = new StatDataSuite();
        File file = file();
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped, and a line that fails to parse is logged and left
                    // out; with take the file is still deleted afterwards, so such lines are not
                    // read again.
                    if (line.length() > 0) {
                        try {
                            suite.data.add(StatData.fromJson(new JSONObject(line)));
                        } catch (Exception e) {
                            Log.w("statistics", "cannot read kept event", e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("statistics", "cannot read kept events", e);
            } finally {
                StreamUtils.closeQuietly(reader);
            }
            if (take) {
                file.delete();
            }
        }
        return suite;
    }
}

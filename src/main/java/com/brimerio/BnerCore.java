/*
 * Holds static state for the device checks. init keeps the application context; start sets the
 * running flag and runs RootCheck and StackTraceCollector; getResult gathers their output into one
 * JSON object. getResult does not read the running flag.
 */
package com.brimerio;

import android.content.Context;
import android.os.Process;

import com.brimerio.process.ProcessInfo;

import org.json.JSONObject;

/**
 * Collects the device checks that the Reporter uploads: the root checks, the stack of the thread
 * that captured it, and this process's command line.
 */
public final class BnerCore {
    private static Context appContext;
    /**
     * volatile, so isRunning on any thread sees the latest start or stop.
     */
    private static volatile boolean running;

    private BnerCore() {
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void start() {
        running = true;
        RootCheck.runChecks();
        StackTraceCollector.captureStackTraces();
    }

    public static void stop() {
        running = false;
    }

    public static boolean isRunning() {
        return running;
    }

    public static JSONObject getResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("root", RootCheck.getResult());
            result.put("stack", StackTraceCollector.buildStackTraceJson());
            try {
                // The command line of this process. When reading it throws, the package name is
                // used instead, or an empty string before init.
                result.put("process", new ProcessInfo(Process.myPid()).cmdline);
            } catch (Exception e) {
                result.put("process", appContext == null ? "" : appContext.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Singleton that wires app-supplied providers into a report flow. install creates the instance and
 * initializes the core, and initialize starts a handler thread that runs InitTask after 5 s.
 * InitTask then either schedules an upload 15 s later or waits for a login through
 * AccountChangeHandler. startUpload launches one UploadThread, which reads the providers, sends
 * the report and calls shutdown. The stopped flag limits the upload to one and turns later
 * initialize calls into no-ops.
 */
package com.brimerio.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.brimerio.StackTraceCollector;

import java.lang.ref.WeakReference;

public class Reporter {
    /**
     * Package-visible so InitTask, AccountChangeHandler and UploadThread can read the providers
     * directly; any provider may be null.
     */
    AccountProvider accountProvider = null;
    com.brimerio.report.api.DeviceIdentity identityProvider = null;
    com.brimerio.report.api.AppKeyInfo channelProvider = null;
    com.brimerio.report.api.LocationInfo locationProvider = null;
    com.brimerio.report.api.RepackageInfo repackageProvider = null;
    com.brimerio.report.api.AppInfo appInfoProvider = null;
    /**
     * 0 or 1, set by InitTask before the upload and sent as ReportSource.
     */
    int reportSource = 0;

    private HandlerThread handlerThread = null;
    /**
     * Set by the first startUpload and by shutdown and never reset, so no second upload and no new
     * initialize can follow.
     */
    private boolean stopped = false;
    static Reporter instance;
    /**
     * Weak, so holding it does not keep the context alive; ReportSender attaches a cookie only
     * while it still resolves.
     */
    static WeakReference<Context> contextRef = null;

    public static void captureStack() {
        StackTraceCollector.captureStackTraces();
    }

    public static Reporter getInstance() {
        return instance != null ? instance : null;
    }

    private Reporter() {
        Log.i("bner", "empty init");
    }

    final void scheduleUpload() {
        // Requires initialize to have started handlerThread; the task runs on that same thread
        // 15000 ms later.
        new Handler(handlerThread.getLooper()).postDelayed(new UploadTask(this), 15000);
    }

    /**
     * Without an account provider there is nothing to listen to, so a login is never observed and
     * this path starts no upload.
     */
    final void requestLogin() {
        if (accountProvider == null) {
            Log.e("bner", "no accountProvider set");
            return;
        }
        accountProvider.setListener(new AccountChangeHandler(this));
    }

    final void startUpload() {
        // The flag is set right after the thread starts, so later calls from a login or the
        // delayed task do nothing.
        if (!stopped) {
            startUploadThread();
            stopped = true;
        }
    }

    private void startUploadThread() {
        new UploadThread(this).start();
    }

    /**
     * Quits the looper, which drops any pending init or upload task. It also clears the recorded
     * SSL exceptions and detaches the account listener.
     */
    final void shutdown() {
        stopped = true;
        if (handlerThread != null && handlerThread.isAlive())
            handlerThread.getLooper().quit();
        com.brimerio.report.api.ExceptionRecorder.getInstance().clear();
        try {
            if (accountProvider != null)
                accountProvider.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the stored context and reruns core init, but the instance is created only
     * once.
     */
    public static Reporter install(Context context) {
        contextRef = new WeakReference<Context>(context);
        if (instance == null)
            instance = new Reporter();
        initSdk(context);
        return instance;
    }

    private static void initSdk(Context context) {
        com.brimerio.BnerCore.init(context);
    }

    public static void recordSslException(String host) {
        com.brimerio.report.api.ExceptionRecorder.getInstance().record(host);
    }

    public final Reporter setAppInfoProvider(com.brimerio.report.api.AppInfo provider) {
        this.appInfoProvider = provider;
        // Returns the singleton for chaining; it is the same object as this, because only install
        // constructs one.
        return instance;
    }

    public final Reporter setIdentityProvider(com.brimerio.report.api.DeviceIdentity provider) {
        this.identityProvider = provider;
        return instance;
    }

    public final Reporter setLocationProvider(com.brimerio.report.api.LocationInfo provider) {
        this.locationProvider = provider;
        return instance;
    }

    public final Reporter setRepackageProvider(com.brimerio.report.api.RepackageInfo provider) {
        this.repackageProvider = provider;
        return instance;
    }

    public final Reporter setChannelProvider(com.brimerio.report.api.AppKeyInfo provider) {
        this.channelProvider = provider;
        return instance;
    }

    public final Reporter setAccountProvider(AccountProvider provider) {
        this.accountProvider = provider;
        return instance;
    }

    public void initialize(final Initializer initializer) {
        if (stopped)
            return;

        // Starts a new thread only when none is alive, so a repeated call while the thread runs
        // posts no second InitTask.
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("bner", 1);
            handlerThread.start();
            new Handler(handlerThread.getLooper()).postDelayed(new InitTask(this, initializer), 5000);
        }
    }

    public void stop() {
        shutdown();
    }
}

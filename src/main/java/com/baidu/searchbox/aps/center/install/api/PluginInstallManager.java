/*
 * A singleton keeps four maps per package name: the listeners, the running state, the download
 * progress and any pending pause request. The instance monitor guards all of them. startInstall
 * claims a package by storing state 10, then a named worker thread runs install. install picks the
 * update record over the download record, downloads (resuming when it can), adds the package and
 * ends in finish. Listener calls run on the worker thread, outside the lock, over copies of the
 * list.
 */
package com.baidu.searchbox.aps.center.install.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.constant.PluginConstants;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;
import com.baidu.searchbox.aps.center.install.download.DownloadProgressProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Installs a plug-in that the center offers (its update or download record): the record becomes
 * the download (PluginDBManager.handleInstallStart), its package downloads from the record's url
 * into files/aps/, the host's package manager installs it, and the record becomes the install
 * (handleInstalled). Listeners of a package are told each state: 10/20 downloading (a new install /
 * an update), 11/21 installing, 12/22 paused, then the package's settled state (1 not installed,
 * 2 installed, 3 update offered).
 */
public class PluginInstallManager {

    /** Bytes of a package's download so far and in all. */
    public static class DownloadProgressData {
        /**
         * Starts at the bytes already saved when the server honours a resume.
         */
        public int currentBytes;
        /**
         * -1 when the server gives no length; on a resume it also counts the bytes already saved.
         */
        public int totalBytes;
    }

    private static PluginInstallManager sInstance;

    private final Context mAppContext;
    /**
     * A listener appears at most once in its package's list; lists stay in the map even when
     * empty.
     */
    private final Map<String, List<PluginStateChangeListener>> mListeners = new HashMap<String, List<PluginStateChangeListener>>();
    /**
     * No entry means no install runs, which getRunningState reports as -1.
     */
    private final Map<String, Integer> mStates = new HashMap<String, Integer>();
    /**
     * Set at the first response and kept until finish; download resumes only when an entry is
     * there.
     */
    private final Map<String, DownloadProgressData> mProgress = new HashMap<String, DownloadProgressData>();
    /**
     * Packages whose download loop should stop at its next chunk.
     */
    private final Set<String> mPauseRequests = new HashSet<String>();

    private PluginInstallManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized PluginInstallManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginInstallManager(context);
        }
        return sInstance;
    }

    public synchronized void addStateChangeListener(String packageName, PluginStateChangeListener listener) {
        List<PluginStateChangeListener> list = mListeners.get(packageName);
        if (list == null) {
            list = new ArrayList<PluginStateChangeListener>();
            mListeners.put(packageName, list);
        }
        // Adding the same listener twice has no further effect.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeStateChangeListener(String packageName, PluginStateChangeListener listener) {
        List<PluginStateChangeListener> list = mListeners.get(packageName);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The running install's state (10, 11, 12, 20, 21, 22), or -1 when none runs. */
    public synchronized int getRunningState(String packageName) {
        Integer state = mStates.get(packageName);
        return state == null ? -1 : state;
    }

    public synchronized DownloadProgressData getDownloadProgress(String packageName) {
        return mProgress.get(packageName);
    }

    public void startInstall(String packageName, PluginInstallCallback callback) {
        startInstall(packageName, true, callback);
    }

    /**
     * Starts (or resumes after a pause) the install of the package's offered record on a worker
     * thread; a package that is already downloading or installing is left to go on.
     */
    public void startInstall(final String packageName, boolean manual, final PluginInstallCallback callback) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (this) {
            int state = getRunningState(packageName);
            // States 12 and 22 (paused) give 12 % 10 == 2, so a paused package may start again. A
            // package at 10, 11, 20 or 21 returns here, and the callback of this request is never
            // called.
            if (state != -1 && state % 10 != 2) {
                return;
            }
            // Clears any earlier pause, so the new run is not stopped at its first chunk.
            mPauseRequests.remove(packageName);
            // Claims the package before the thread starts, so a second call made in between sees
            // 10 and returns.
            mStates.put(packageName, 10);
        }
        CommonUtils.newThread(new Runnable() {
            @Override
            public void run() {
                install(packageName, callback);
            }
        }, "aps_install_" + packageName).start();
    }

    /** Stops the package's download where it is; startInstall goes on with it. */
    public synchronized void pauseInstall(String packageName) {
        // Only 10 or 20 take a request. In Java -1 % 10 is -1, so an idle package is ignored, as
        // is one that is installing or paused.
        if (getRunningState(packageName) % 10 == 0) {
            mPauseRequests.add(packageName);
        }
    }

    void install(String packageName, PluginInstallCallback callback) {
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, packageName);
        // An update record takes precedence over a download record.
        Plugin offer = group.updatePlugin != null ? group.updatePlugin : group.downloadPlugin;
        if (offer == null || !offer.enable || TextUtils.isEmpty(offer.downloadUrl)) {
            // 201 installed already, 103 disabled, 102 nothing to download
            if (offer == null && group.installPlugin != null) {
                // Nothing offered but a package installed counts as success.
                finish(packageName, callback, PluginConstants.INSTALL_RESULT_CODE_SUCCESS, PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_HAS_INSTALLED);
            } else {
                finish(packageName, callback, PluginConstants.INSTALL_RESULT_CODE_FAIL, offer != null && !offer.enable ? PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_DISABLE : PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_NO_DATA);
            }
            return;
        }
        // 20s mark an update of an installed package, 10s a first install.
        int base = group.installPlugin != null ? 20 : 10;
        PluginDBManager.getInstance(mAppContext).handleInstallStart(packageName);
        // startInstall already stored 10; this call tells the listeners and moves an update to 20.
        setState(packageName, base);
        File apk = new File(new File(mAppContext.getFilesDir(), "aps"), packageName + ".apk");
        try {
            if (!download(packageName, offer.downloadUrl, apk)) {
                // A pause keeps state 12 or 22 and the progress entry, and calls no callback; the
                // next startInstall resumes the file.
                setState(packageName, base + 2);
                return;
            }
        } catch (IOException e) {
            // A non-2xx response also lands here, because download throws an IOException for it.
            finish(packageName, callback, PluginConstants.INSTALL_RESULT_CODE_FAIL, PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_NET_EXCEPTION);
            return;
        }
        // The install step is reached only once the download has run to its end.
        setState(packageName, base + 1);
        MAPackageManager.getInstance(mAppContext).addPackage(packageName);
        PluginDBManager.getInstance(mAppContext).handleInstalled(packageName);
        finish(packageName, callback, PluginConstants.INSTALL_RESULT_CODE_SUCCESS, 0);
    }

    /** Downloads into file; false when a pause stopped it (the bytes so far stay in the progress). */
    private boolean download(String packageName, String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        long done;
        synchronized (this) {
            // A resume needs both an entry left by an earlier run and the file. An apk with no
            // entry is fetched from byte zero and overwritten.
            done = mProgress.containsKey(packageName) && file.exists() ? file.length() : 0;
        }
        if (done > 0) {
            // Asks only for the bytes from the saved length on.
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            // A resume counts only on 206. A 200 after a Range request rewrites the file from byte
            // zero.
            boolean partial = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !partial) {
                throw new IOException("HTTP " + code);
            }
            DownloadProgressData data = new DownloadProgressData();
            // HttpURLConnection gives -1 when the length is unknown.
            data.totalBytes = conn.getContentLength();
            if (partial) {
                data.currentBytes = (int) done;
                if (data.totalBytes >= 0) {
                    // Example: 3000 bytes saved and a 206 carrying 7000 gives current 3000 and
                    // total 10000.
                    data.totalBytes += (int) done;
                }
            }
            synchronized (this) {
                // Published before any byte is read, so getDownloadProgress sees the run at once.
                mProgress.put(packageName, data);
            }
            in = conn.getInputStream();
            // Appends only on a resume; otherwise it truncates.
            out = new FileOutputStream(file, partial);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                synchronized (this) {
                    // remove both checks the request and uses it up, so one pause stops one run.
                    // The finally block still closes the streams.
                    if (mPauseRequests.remove(packageName)) {
                        return false;
                    }
                }
                out.write(buf, 0, n);
                data.currentBytes += n;
                // Listeners hear about every chunk of up to 8192 bytes.
                for (PluginStateChangeListener l : listeners(packageName)) {
                    l.onDownloadUpdate(packageName, data);
                }
            }
            return true;
        } finally {
            CommonUtils.closeSafely(in);
            CommonUtils.closeSafely(out);
            conn.disconnect();
        }
    }

    private synchronized List<PluginStateChangeListener> listeners(String packageName) {
        List<PluginStateChangeListener> list = mListeners.get(packageName);
        // Returns a copy, so callers can iterate outside the lock while listeners are added or
        // removed.
        return list == null ? new ArrayList<PluginStateChangeListener>() : new ArrayList<PluginStateChangeListener>(list);
    }

    private void setState(String packageName, int state) {
        synchronized (this) {
            // The state is stored under the lock; the listeners are called after it is released.
            mStates.put(packageName, state);
        }
        for (PluginStateChangeListener l : listeners(packageName)) {
            l.onStateChanged(packageName, state);
        }
    }

    /** Ends the install; the code goes to the callback as ExtraInfo's status_code (101 network error). */
    private void finish(String packageName, PluginInstallCallback callback, int status, int code) {
        synchronized (this) {
            mStates.remove(packageName);
            mProgress.remove(packageName);
        }
        // Read after the running state is removed, so the provider answers from the records (1, 2
        // or 3).
        int state = DownloadProgressProvider.getInstance(mAppContext).getPluginState(packageName);
        for (PluginStateChangeListener l : listeners(packageName)) {
            l.onStateChanged(packageName, state);
        }
        if (callback != null) {
            PluginInstallCallback.ExtraInfo extra = new PluginInstallCallback.ExtraInfo();
            extra.statusCode = code;
            // The code goes as JSON text such as {"status_code":101}, which ExtraInfo.parse reads
            // back.
            callback.onResult(packageName, status, extra.toString());
        }
    }
}

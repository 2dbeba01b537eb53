/*
 * Builds one Cronet engine from a ConfigBuilder and runs each submitted request as a RequestTask
 * on a shared thread pool. A task adds itself to pendingTasks under its request id when it starts
 * running and removes itself when it ends. cancel(id) therefore reaches only tasks that are
 * running, and an id not in the map is ignored. RequestTask and DeliverTask get the engine and the
 * same executor through the package-private getters, so response delivery shares the pool with
 * request execution. setForeground and setBackground pass the app state on to the engine.
 */
package com.baidu.ultranet.engine.cronet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.remote.RequestParams;
import com.baidu.ultranet.remote.ResultListener;
import com.baidu.ultranet.internal.Util;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.chromium.base.PathUtils;
import org.chromium.net.CronetEngine;

public final class CronetDispatcher {
    /**
     * Keyed by RequestTask.getId(). It is a concurrent map because pool threads register and
     * unregister tasks while cancel may run on another thread.
     */
    private final Map<Long, RequestTask> pendingTasks = new ConcurrentHashMap<>();
    private final CronetEngine engine;
    /**
     * Core size 0, no upper bound and a SynchronousQueue: each execute hands the task to an idle
     * thread or starts a new one, so nothing waits in a queue, and idle threads end after 60
     * seconds. A RequestTask keeps its thread until a terminal callback arrives, so N requests in
     * flight hold N threads.
     */
    private final Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), Util.threadFactory("Cronet Dispatcher", false));

    /**
     * Reached only through ConfigBuilder.build(). It configures and builds the engine on the
     * calling thread, so build() returns only after the builder call at the end has returned.
     */
    private CronetDispatcher(ConfigBuilder config) {
        // log
        if (Log.isLoggable(3)) {
            Log.d(ConfigBuilder.TAG, "init with config " + config.toString());
        }

        Context context = config.context;
        PathUtils.r(ConfigBuilder.TAG, context);
        CronetEngine.Builder engineBuilder = new CronetEngine.Builder(context);
        engineBuilder.fG(config.spdy); // enable spdy
        // Only cacheType 2 or 3 gets a disk directory under the app cache dir. Other types pass
        // only type and size to the builder.
        if (config.cacheType == 3 || config.cacheType == 2) {
            File cacheDir = new File(context.getCacheDir(), "turbonet_disk_cache");
            // A plain file with the directory's name would stop mkdirs from creating it, so the
            // file is deleted first. An existing directory is kept as it is.
            if (cacheDir.exists() && cacheDir.isFile()) {
                cacheDir.delete();
            }
            // mkdirs returns false when the directory already exists, and that result is not
            // needed.
            cacheDir.mkdirs();
            engineBuilder.wJ(cacheDir.getAbsolutePath()); // disk cache
        }
        // Called for every cache type, including the default type 0 with size 0 when neither
        // setter was used.
        engineBuilder.i(config.cacheType, config.cacheSize);
        engineBuilder.setBdnsConfig(true, true, "YOUR_APP_ID", config.cuid, "", "");
        engineBuilder.fI(config.certVerifyCache);
        engineBuilder.enableZeroRtt(config.zeroRtt);
        engineBuilder.enableSuperPipe(config.superPipe);
        engineBuilder.fJ(config.threadBoost);
        // load lib
        final String libPath = config.libPath;
        // The custom loader is set only when libPath names an existing regular file. Otherwise no
        // loader is given to the builder.
        if (!TextUtils.isEmpty(libPath)) {
            File file = new File(libPath);
            if (file.exists() && file.isFile()) {
                engineBuilder.a(new CronetEngine.Builder.LibraryLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        // The file at libPath is loaded whatever libName is asked for. If that
                        // throws anything, System.loadLibrary falls back to libName on the app's
                        // library path, and an error from that call reaches the caller.
                        try {
                            System.load(libPath);
                        } catch (Throwable t) {
                            System.loadLibrary(libName);
                        }
                    }
                });
            }
        }
        engineBuilder.wL(context.getPackageName());
        // build
        engine = engineBuilder.bxZ();
    }

    public final void submit(Bundle params, RequestParams requestParams, ResultListener listener) {
        RequestTask request = new RequestTask(this, params, requestParams, listener);
        executor.execute(request);
    }

    /**
     * Removing before cancelling makes a second cancel for the same id do nothing. The task's own
     * unregister later finds nothing to remove.
     */
    public final void cancel(long id) {
        RequestTask task = pendingTasks.remove(id);
        if (task != null) {
            task.cancel();
        }
    }

    public final void setForeground() {
        if (Log.isLoggable(3)) {
            Log.d(ConfigBuilder.TAG, "start foreground mode in ultranet process");
        }
        CronetEngine engine = this.engine;
        if (engine != null) {
            engine.notifyBdAppStatusChange(CronetEngine.AppState.APP_STATE_FOREGROUND);
        }
    }

    public final void setBackground() {
        if (Log.isLoggable(3)) {
            Log.d(ConfigBuilder.TAG, "start background mode in ultranet process");
        }
        CronetEngine engine = this.engine;
        if (engine != null) {
            engine.notifyBdAppStatusChange(CronetEngine.AppState.APP_STATE_BACKGROUND);
        }
    }

    final CronetEngine getEngine() {
        return engine;
    }

    final Executor getExecutor() {
        return executor;
    }

    /**
     * Called at the start of RequestTask.run. A task with an id already present replaces the
     * earlier entry, so cancel(id) then reaches only the newer task.
     */
    final void register(RequestTask task) {
        pendingTasks.put(task.getId(), task);
    }

    /**
     * Removes by id alone, so it removes whichever task is stored under that id at the time.
     */
    final void unregister(RequestTask task) {
        pendingTasks.remove(task.getId());
    }

    /**
     * Mutable settings that the CronetDispatcher constructor reads directly. Defaults are spdy on
     * and thread boost, cert verify cache, 0-RTT and super pipe off, with cacheType and cacheSize
     * 0. Each build() call builds a new engine.
     */
    public static final class ConfigBuilder {
        /**
         * Also passed as the first argument to PathUtils.r in the constructor.
         */
        private static final String TAG = "ultranet";

        private String cuid;
        private String libPath;
        private String libCode;
        private boolean spdy;
        private boolean threadBoost;
        private boolean certVerifyCache;
        private boolean zeroRtt;
        private boolean superPipe;
        private int cacheType;
        private int cacheSize;
        private Context context;

        public ConfigBuilder(Context context) {
            this.context = context;
            spdy = true;
            threadBoost = false;
            certVerifyCache = false;
        }

        public final ConfigBuilder setCuid(String cuid) {
            this.cuid = cuid;
            return this;
        }

        public final ConfigBuilder setLibrary(String libPath, String libCode) {
            this.libPath = libPath;
            this.libCode = libCode;
            return this;
        }

        public final ConfigBuilder setSpdy(boolean spdy) {
            this.spdy = spdy;
            return this;
        }

        public final ConfigBuilder setThreadBoost(boolean threadBoost) {
            this.threadBoost = threadBoost;
            return this;
        }

        public final ConfigBuilder setCertVerifyCache(boolean certVerifyCache) {
            this.certVerifyCache = certVerifyCache;
            return this;
        }

        public final ConfigBuilder setZeroRtt(boolean zeroRtt) {
            this.zeroRtt = zeroRtt;
            return this;
        }

        public final ConfigBuilder setSuperPipe(boolean superPipe) {
            this.superPipe = superPipe;
            return this;
        }

        public final ConfigBuilder setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public final ConfigBuilder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public final CronetDispatcher build() {
            CronetDispatcher dispatcher = new CronetDispatcher(this);
            return dispatcher;
        }

        /**
         * Feeds the debug log in the constructor. It leaves out context, cacheType and cacheSize.
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("cuid=").append(cuid)
                    .append(", lib=").append(libPath)
                    .append(", code=").append(libCode)
                    .append(", 0-rtt=").append(zeroRtt)
                    .append(", super-pipe=").append(superPipe)
                    .append(", spdy=").append(spdy)
                    .append(", thread-boost=").append(threadBoost)
                    .append(", cert-verify-cache=").append(certVerifyCache);
            builder.append("}");
            return builder.toString();
        }
    }
}

/*
 * Hosts one Cronet engine and runs each request as a session on a thread pool, keeping running
 * sessions in a concurrent map keyed by id so they can be cancelled. The constructor prepares the
 * data path, engine builder options, a disk cache directory and an optional native library loader
 * before building the engine. executed adds a session under its id, finished removes it, and
 * cancelRequest removes and cancels the matching one, doing nothing for an unknown id.
 */
package com.baidu.ultranet.engine.cronet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ultranet.bridge.IRemoteCallback;
import com.baidu.ultranet.bridge.IRemoteSource;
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

public class CronetService {

    private static final String TAG = "ultranet";

    private final Executor executor;
    private final Map running;
    private final CronetEngine engine;

    public CronetService(Context context, String loadRelativePath, boolean isInitSync) {
        PathUtils.a(TAG, context);

        // Zero core threads with a SynchronousQueue means a submitted session never waits in a
        // queue; it takes an idle thread or a new one, and idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(),
                Util.threadFactory("Cronet Dispatcher", false));
        running = new ConcurrentHashMap();

        CronetEngine.Builder builder = new CronetEngine.Builder(context);
        builder.c(isInitSync);

        // using internal path
        File file = new File(context.getCacheDir(), "turbonet_disk_cache");
        // A plain file left at the cache path is deleted first so that mkdirs can create a
        // directory in its place.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        file.mkdirs();
        builder.b(file.getAbsolutePath());

        // disk cache, up to 10MB
        builder.a(3, 10 << 20);

        selectSoLibLoader(builder, loadRelativePath);

        engine = builder.u();
    }

    private void selectSoLibLoader(CronetEngine.Builder builder, final String loadRelativePath) {
        if (builder != null && !TextUtils.isEmpty(loadRelativePath)) {
            File file = new File(loadRelativePath);
            // The loader is installed only when the path names an existing file; it loads that
            // file and falls back to the named library if that throws.
            if (file.exists() && file.isFile()) {
                builder.a(new CronetEngine.Builder.LibraryLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        try {
                            System.load(loadRelativePath);
                        } catch (Throwable e) {
                            System.loadLibrary(libName);
                        }
                    }
                });
            }
        }
    }

    public void sendRequest(Bundle args, IRemoteSource requestBody, IRemoteCallback callback) {
        CronetSession call = new CronetSession(this, args, requestBody, callback);
        executor.execute(call);
    }

    public void cancelRequest(long requestId) {
        // Removing before cancelling means a repeated cancel for the same id finds nothing and
        // does not cancel twice.
        CronetSession call = (CronetSession) running.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    public void shutdown() {
    }

    CronetEngine engine() {
        return engine;
    }

    Executor executor() {
        return executor;
    }

    void executed(CronetSession call) {
        running.put(call.getId(), call);
    }

    void finished(CronetSession call) {
        running.remove(Long.valueOf(call.getId()));
    }
}

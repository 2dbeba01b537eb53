/*
 * Each request is listed under its tag and then run on one of two shared worker threads. The
 * worker takes it off that list and posts the result to the main thread. Callers and both workers
 * touch the tag map, so every access to it holds the map's own lock. The cancelled flag is read
 * only inside the posted task, so setting it at any time before that task runs suppresses both
 * callbacks.
 */
package com.baidu.rigel.net.request;

import android.os.Handler;
import android.os.Looper;

import com.baidu.rigel.net.RequestError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file requests on two worker threads and calls their callbacks on the main thread, unless
 * their tag was cancelled meanwhile.
 */
public class RequestManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<FileRequest>> TAGGED = new HashMap<String, List<FileRequest>>();

    public static void addRequest(final FileRequest request, final String tag) {
        synchronized (TAGGED) {
            List<FileRequest> list = TAGGED.get(tag);
            if (list == null) {
                list = new ArrayList<FileRequest>();
                TAGGED.put(tag, list);
            }
            list.add(request);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                RequestError error = null;
                try {
                    // perform blocks this worker thread. A RequestError becomes the failure handed
                    // to the error callback; other exceptions are not caught here.
                    file = request.perform();
                } catch (RequestError e) {
                    error = e;
                }
                synchronized (TAGGED) {
                    List<FileRequest> list = TAGGED.get(tag);
                    if (list != null) {
                        list.remove(request);
                    }
                }
                // These are copied into final locals so that the main-thread task can capture
                // them.
                final File result = file;
                final RequestError failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.cancelled) {
                            return;
                        }
                        if (failure == null) {
                            request.callback.onResponse(result.getAbsolutePath());
                        } else {
                            request.errorCallback.onError(failure);
                        }
                    }
                });
            }
        });
    }
}

package com.baidu.megapp.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.megapp.MegappRegistry;

import java.util.concurrent.CountDownLatch;

/**
 * Loads a plug-in on the main thread for a caller that waits on the latch on another thread.
 */
class ClassLoaderLoadTask extends AsyncTask<String, Void, Void> {
    private final Context context;
    private final Intent intent;
    private final CountDownLatch latch;

    ClassLoaderLoadTask(Context context, Intent intent, CountDownLatch latch) {
        this.context = context;
        this.intent = intent;
        this.latch = latch;
    }

    @Override
    protected Void doInBackground(String... packageNames) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            MegappRegistry.loadDirectly(context, intent);
        } finally {
            latch.countDown();
        }
    }
}

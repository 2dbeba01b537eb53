/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.bridge.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A thread that runs what is queued on it in order. */
public class MessageQueueThread {
    private final ExecutorService executor;

    MessageQueueThread(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    public void runOnQueue(Runnable runnable) {
        executor.execute(runnable);
    }

    public void quit() {
        executor.shutdown();
    }
}

/*
 * Moves record handling onto one background thread. enqueue wraps the task in a runnable that,
 * when it runs, looks up whichever session is current at that moment and hands error records to
 * that session's error harvester. Tasks of any other type are dropped.
 */
package com.baidu.uaq.agent.android;

import com.baidu.uaq.agent.android.harvest.data.HarvestSession;
import com.baidu.uaq.agent.android.harvest.error.ErrorRecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands gathered records to the current harvest session off the caller's thread, in order.
 */
public final class TaskQueue {
    /**
     * A single thread runs tasks one at a time, in the order they were enqueued.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private TaskQueue() {
    }

    public static void enqueue(final Object task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                HarvestSession session = AgentFacade.getHarvestSession();
                if (task instanceof ErrorRecord && session != null) {
                    session.getErrorHarvester().addError((ErrorRecord) task);
                }
            }
        });
    }
}

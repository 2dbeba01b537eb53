/*
 * Gathers exceptions into a deduplicating ErrorRecordStore and exposes them as a harvest array.
 * reportError wraps an exception and places it on TaskQueue, addError puts a record into the
 * store, and clear empties the store.
 */
package com.baidu.uaq.agent.android.harvest.error;

import com.baidu.uaq.agent.android.UAQ;
import com.baidu.uaq.agent.android.TaskQueue;
import com.baidu.uaq.agent.android.harvest.type.ArrayHarvestType;
import com.baidu.uaq.agent.android.logging.AgentLog;
import com.baidu.uaq.agent.android.logging.LogManager;

import org.json.JSONArray;

public class ErrorHarvester extends ArrayHarvestType {

    private static final AgentLog LOG = LogManager.getAgentLog();

    private static final UAQ AGENT = UAQ.getInstance();

    private final ErrorRecordStore errorStore;

    public ErrorHarvester() {
        this.errorStore = new ErrorRecordStore();
    }

    /**
     * A null exception, or a config whose collect-agent-health flag is off, drops the report with
     * no trace.
     */
    public static void reportError(Exception exception) {
        if (AGENT.getConfig().isCollectAgentHealth() && exception != null) {
            TaskQueue.enqueue(new ErrorRecord(exception));
        }
    }

    public void addError(ErrorRecord record) {
        errorStore.addRecord(record);
    }

    public void clear() {
        errorStore.clear();
    }

    @Override
    public JSONArray toJsonArray() {
        // An empty store yields an empty array, not an array holding an empty store object.
        JSONArray array = new JSONArray();
        if (!errorStore.isEmpty()) {
            array.put(errorStore.toJsonObject());
        }

        return array;
    }
}

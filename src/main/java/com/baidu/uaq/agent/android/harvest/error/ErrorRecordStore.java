/*
 * Deduplicates error records in a map keyed by exception class plus top stack frame, and wraps
 * them in one typed envelope. addRecord and clear lock the map, so the lookup and put in addRecord
 * cannot race another insert for the same key.
 */
package com.baidu.uaq.agent.android.harvest.error;

import com.baidu.uaq.agent.android.harvest.type.HarvestType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorRecordStore extends HarvestType {
    private final Map<String, ErrorRecord> records;

    public ErrorRecordStore() {
        records = new ConcurrentHashMap<String, ErrorRecord>();
    }

    public void addRecord(ErrorRecord record) {
        // Records with the same exception class and top stack frame are merged into one counter
        String key = record.getExceptionClass() + record.getStackTrace()[0].toString();
        synchronized (records) {
            ErrorRecord errorRecord = records.get(key);
            if (errorRecord == null) {
                records.put(key, record);
            } else {
                // The incoming record is discarded. The stored record keeps the first message,
                // thread and attributes, and only its count grows.
                errorRecord.increment();
            }
        }
    }

    public void clear() {
        synchronized (records) {
            records.clear();
        }
    }

    public boolean isEmpty() {
        return records.isEmpty();
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (ErrorRecord record : records.values()) {
                array.put(record.toJsonArray());
            }

            object.put("Type", "AgentErrors");
            object.put("Data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}

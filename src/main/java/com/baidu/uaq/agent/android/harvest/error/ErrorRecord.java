/*
 * Captures one exception as its class name, message, thread name, stack frames, an occurrence
 * count and optional string attributes, and writes them out as a JSON array with fixed positions.
 * Each shorter constructor fills in one default and passes on to the next, ending at the
 * five-argument one. increment lets a store count repeats of the same error in a single record.
 */
package com.baidu.uaq.agent.android.harvest.error;

import com.baidu.uaq.agent.android.harvest.type.ArrayHarvestType;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file ErrorRecord.java
 * @description ArrayHarvestType 模型的错误记录，提供属性的动态拼接
 */
public class ErrorRecord extends ArrayHarvestType {
    private String exceptionClass;
    private String message;
    private String threadName;
    private StackTraceElement[] stackTrace;
    /**
     * Starts at 1 for the capture itself, and is atomic so that increments from several threads
     * are not lost.
     */
    private final AtomicLong occurrences;
    private Map<String, String> attributes;

    public ErrorRecord(Exception exception) {
        // The thread name comes from the calling thread, so this constructor only labels the error
        // correctly when it runs on the thread that failed.
        this(exception, Thread.currentThread().getName());
    }

    public ErrorRecord(Exception exception, String threadName) {
        this(exception.getClass().getName(), exception.getMessage(), threadName, exception.getStackTrace());
    }

    public ErrorRecord(String exceptionClass, String message, String threadName, StackTraceElement[] stackTrace) {
        this(exceptionClass, message, threadName, stackTrace, null);
    }

    public ErrorRecord(String exceptionClass, String message, String threadName, StackTraceElement[] stackTrace, Map<String, String> attributes) {
        this.occurrences = new AtomicLong(1);
        this.exceptionClass = exceptionClass;
        this.message = message;
        this.threadName = threadName;
        this.stackTrace = stackTrace;
        this.attributes = attributes;
    }

    public void increment() {
        occurrences.getAndIncrement();
    }

    public String getExceptionClass() {
        return exceptionClass;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    /**
     * Slots are positional: 0 class, 1 message, 2 thread, 3 frames, 4 count, 5 attributes. For
     * example, a record with a null message, thread "main", a count of 3 and no attributes gives
     * ["java.io.IOException","","main",[...],3,{}].
     */
    @Override
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        try {
            array.put(0, exceptionClass);
            array.put(1, message != null ? message : "");
            array.put(2, threadName);
            array.put(3, buildStackTraceArray());
            array.put(4, occurrences.get());
            array.put(5, buildAttributesObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    private JSONArray buildStackTraceArray() {
        JSONArray array = new JSONArray();
        for (StackTraceElement element : stackTrace) {
            array.put(element.toString());
        }

        return array;
    }

    /**
     * Null attributes yield an empty object, so slot 5 is always present.
     */
    private JSONObject buildAttributesObject() {
        JSONObject object = new JSONObject();
        try {
            if (attributes != null) {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}

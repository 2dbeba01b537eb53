package com.baidu.crabsdk.lite.sender;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash SDK's (not served) upload bookkeeping, kept while the app runs: a record
 * is tried at most MAX_TRIES times; the server may ask an app key to wait some days (no upload off
 * Wi-Fi until then); a send time in the future holds uploads on a mobile network.
 */
final class RecordState {
    static final int MAX_TRIES = 3;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final Map<String, Integer> tries = new HashMap<String, Integer>();
    private static final Map<String, Long> sendTimes = new HashMap<String, Long>();
    private static final Map<String, Long> delays = new HashMap<String, Long>();
    private static final Map<String, Integer> handled = new HashMap<String, Integer>();

    private RecordState() {
    }

    private static String name(String path) {
        return new File(path).getName();
    }

    static synchronized boolean canSend(String path) {
        Integer n = tries.get(name(path));
        return n == null || n < MAX_TRIES;
    }

    static synchronized void markRetry(String path) {
        Integer n = tries.get(name(path));
        tries.put(name(path), n == null ? 1 : n + 1);
    }

    static synchronized void resetFailCount(String appKey, String fileName) {
        tries.remove(fileName);
    }

    static synchronized void resetRecordState(String path) {
        tries.remove(name(path));
    }

    /** The record's own entry (key_FILENAME) of the app key; the tries count is the only one kept here. */
    static synchronized void removeKey(String appKey, String key) {
        tries.remove(key.startsWith("key_") ? key.substring(4) : key);
    }

    static synchronized void setSendTime(String appKey, long time) {
        sendTimes.put(appKey, time);
    }

    static synchronized void setDelayDays(String appKey, int days) {
        delays.put(appKey, System.currentTimeMillis() + days * DAY);
    }

    static synchronized boolean canSendOnMobile(String appKey) {
        long now = System.currentTimeMillis();
        Long delay = delays.get(appKey);
        Long sendTime = sendTimes.get(appKey);
        return (delay == null || delay <= now) && (sendTime == null || sendTime <= now);
    }

    static synchronized void onRecordHandled(String appKey) {
        Integer n = handled.get(appKey);
        handled.put(appKey, n == null ? 1 : n + 1);
    }
}

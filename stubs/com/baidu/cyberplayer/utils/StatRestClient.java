/*
 * Keeps each playback event in memory, in call order, as one line of event name, path and any
 * detail; events() returns a copy.
 */
package com.baidu.cyberplayer.utils;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cyber player's playback statistics upload (its statistics server is not
 * rebuilt): each event is kept in memory as "event path".
 */
public class StatRestClient {
    private static StatRestClient instance;

    private final List<String> events = new ArrayList<String>();

    public static synchronized StatRestClient getInstance(Context context) {
        if (instance == null) {
            instance = new StatRestClient();
        }
        return instance;
    }

    private synchronized void record(String event, String path, Object detail) {
        events.add(event + " " + path + (detail == null ? "" : " " + detail));
    }

    public void recordPause(String path) {
        record("pause", path, null);
    }

    public void recordSeek(String path, JSONObject seek) {
        record("seek", path, seek);
    }

    public void recordError(String path, int what, String extra) {
        record("error", path, what);
    }

    public void recordPrepared(String path, JSONObject info) {
        record("prepared", path, info);
    }

    public void recordCompletion(String path, JSONObject stats) {
        record("completion", path, stats);
    }

    public synchronized List<String> events() {
        return new ArrayList<String>(events);
    }
}

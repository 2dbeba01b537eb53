package com.baidu.ibeacon.stats;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the beacon SDK's statistics upload (its statistics server is not rebuilt): each
 * event is kept in memory, and the callback is told it was taken.
 */
public class BeaconStatsSender {
    private static final List<JSONObject> sent = new ArrayList<JSONObject>();

    private JSONObject event;

    public interface Callback {
        void onFinish(boolean success);
    }

    public BeaconStatsSender(Context context) {
    }

    public void prepare(Context context, JSONObject json) {
        this.event = json;
    }

    public void execute(Callback callback) {
        boolean taken = event != null;
        if (taken) {
            synchronized (sent) {
                sent.add(event);
            }
        }
        if (callback != null) {
            callback.onFinish(taken);
        }
    }

    /** The events taken so far. */
    public static List<JSONObject> sentEvents() {
        synchronized (sent) {
            return new ArrayList<JSONObject>(sent);
        }
    }
}

/*
 * When the stats sender finishes, onFinish writes one log line under the tag NotificationManager,
 * prefixed by the outcome.
 */
package com.baidu.ibeacon.cyvoto;

import android.app.Activity;
import android.content.Context;

import com.baidu.ibeacon.stats.BeaconStatsSender;
import com.baidu.ibeacon.util.BeaconLog;

import org.json.JSONObject;

/**
 * Logs whether the click on a beacon notice was reported.
 */
class NotifyClickCallback implements BeaconStatsSender.Callback {
    private final Context context;
    private final JSONObject event;

    NotifyClickCallback(Activity activity, Context context, JSONObject event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public void onFinish(boolean success) {
        // JSONObject's toString puts the event in the line as compact JSON text.
        BeaconLog.log("NotificationManager", (success ? "reported " : "not reported ") + event);
    }
}

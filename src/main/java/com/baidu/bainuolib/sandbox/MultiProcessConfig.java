package com.baidu.bainuolib.sandbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.util.Log;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Whether the pages may run in their own process. The server's "component" config turns the
 * multi-process mode off with "multiProcess": 0; a process that failed to reach the main process
 * records it here, and the mode stays off on the next starts.
 */
public class MultiProcessConfig {
    private static final String TAG = "MultiProcessConfig";
    private static final String PREFS = "multi_process";
    private static final String KEY_DISABLED = "disabled";

    /** Follows the "component" config as it changes. */
    public static void registerConfigListener() {
        BDApplication.instance().configService().addListener("component", new ConfigChangeListener() {
            @Override
            public void onConfigChange(String key, JsonElement oldValue, JsonElement newValue) {
                updateFromConfig(newValue != null && newValue.isJsonObject() ? newValue.getAsJsonObject() : null);
            }
        });
    }

    /** Applies the "component" config, and what earlier starts recorded. */
    public static void updateFromConfig(JsonObject component) {
        ServiceBridge bridge = ServiceBridge.getInstance();
        if (bridge == null) {
            return;
        }
        boolean disabled = prefs(bridge.getBaseContext()).getBoolean(KEY_DISABLED, false);
        if (component != null && component.has("multiProcess")) {
            try {
                disabled |= component.get("multiProcess").getAsInt() == 0;
            } catch (RuntimeException e) {
                Log.w(TAG, "bad multiProcess value " + component.get("multiProcess"));
            }
        }
        if (disabled) {
            bridge.setMultiProcessEnabled(false);
        }
    }

    /** A page process failed: the multi-process mode stays off from now on. */
    public static void recordFailure(Context context, Exception exception) {
        Log.w(TAG, "multi process disabled: " + exception);
        prefs(context).edit().putBoolean(KEY_DISABLED, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

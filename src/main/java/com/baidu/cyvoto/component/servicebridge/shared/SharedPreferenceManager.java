package com.baidu.cyvoto.component.servicebridge.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.cyvoto.component.servicebridge.ServiceBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's preferences. While the service bridge runs several processes, each file is
 * opened once as preferences whose commits reach the other processes; otherwise the plain
 * preferences of the context are handed out.
 */
public class SharedPreferenceManager {

    private static final Map<String, SharedPreferences> shared = new HashMap<>();

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return openPreferences(context, SharedPreferencesDefaults.getDefaultSharedPreferencesName(context),
                SharedPreferencesDefaults.getDefaultMode());
    }

    public static SharedPreferences openPreferences(Context context, String name, int mode) {
        ServiceBridge bridge = ServiceBridge.getInstance();
        if (bridge == null || !bridge.isMultiProcessEnabled() || !bridge.isMainOrCompProcess()) {
            return context.getSharedPreferences(name, mode);
        }
        synchronized (shared) {
            SharedPreferences preferences = shared.get(name);
            if (preferences == null) {
                preferences = new MultiProcessSharedPreferences(context, name, mode);
                shared.put(name, preferences);
            }
            return preferences;
        }
    }
}

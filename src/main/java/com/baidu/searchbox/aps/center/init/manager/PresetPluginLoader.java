/*
 * A lazily created singleton that lists the asset folder "megapp". Each name ending in ".apk"
 * becomes a Plugin named by the part before the extension, with type 1. Other files are skipped,
 * and a folder that can't be listed gives an empty list.
 */
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The plug-ins that ship inside the app: one "megapp/<packageName>.apk" asset each (the folder
 * that PluginInitManager installs them from).
 */
public class PresetPluginLoader {
    private static PresetPluginLoader sInstance;

    private final Context mAppContext;

    private PresetPluginLoader(Context context) {
        // Keeps the application context, so the singleton holds on to no activity.
        mAppContext = context.getApplicationContext();
    }

    public static synchronized PresetPluginLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PresetPluginLoader(context);
        }
        return sInstance;
    }

    public List load() {
        List list = new ArrayList();
        String[] names;
        try {
            names = mAppContext.getAssets().list("megapp");
        } catch (IOException e) {
            // A listing failure gives an empty list, not an exception.
            return list;
        }
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".apk")) {
                    // Drops the four-character ".apk": "com.example.demo.apk" gives
                    // "com.example.demo".
                    Plugin plugin = new Plugin(name.substring(0, name.length() - 4));
                    plugin.type = 1;
                    list.add(plugin);
                }
            }
        }
        return list;
    }
}

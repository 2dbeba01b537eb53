package com.baidu.searchbox.aps.base.db;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the plug-in center knows of one package, read from its records (PluginDataStore): the
 * versions of its install, download and update records (-1 when there is none), its name, install
 * tip and flags.
 */
public class PluginCache {
    private static final Map<String, PluginCache> sCaches = new HashMap<String, PluginCache>();

    private final String mPackageName;

    private PluginCache(String packageName) {
        mPackageName = packageName;
    }

    public static synchronized PluginCache getInstance(String packageName) {
        PluginCache cache = sCaches.get(packageName);
        if (cache == null) {
            cache = new PluginCache(packageName);
            sCaches.put(packageName, cache);
        }
        return cache;
    }

    private PluginGroup group(Context context) {
        return PluginGroupManager.getPluginGroup(context, mPackageName);
    }

    private static long version(Plugin plugin) {
        return plugin == null ? -1 : plugin.version;
    }

    /** The install's version; -1 without a usable install (none, or to be removed). */
    public long getInstallVersion(Context context) {
        Plugin install = group(context).installPlugin;
        return install == null || install.needRemove ? -1 : install.version;
    }

    public long getDownloadVersion(Context context) {
        return version(group(context).downloadPlugin);
    }

    public long getUpdateVersion(Context context) {
        return version(group(context).updatePlugin);
    }

    public boolean isInstallBroken(Context context) {
        Plugin install = group(context).installPlugin;
        return install != null && install.broken;
    }

    /** The first record's, in the order install, download, update. */
    private Plugin first(Context context) {
        PluginGroup group = group(context);
        return group.installPlugin != null ? group.installPlugin
                : group.downloadPlugin != null ? group.downloadPlugin : group.updatePlugin;
    }

    public String getName(Context context) {
        Plugin plugin = first(context);
        return plugin == null ? null : plugin.name;
    }

    public String getInstallTip(Context context) {
        PluginGroup group = group(context);
        Plugin offer = group.updatePlugin != null ? group.updatePlugin : group.downloadPlugin;
        return offer != null ? offer.installTip : null;
    }

    /** Silent install is allowed when the offered record (update, else download) says so. */
    public boolean isSilentEnable(Context context) {
        PluginGroup group = group(context);
        Plugin offer = group.updatePlugin != null ? group.updatePlugin : group.downloadPlugin;
        return offer != null && offer.silentEnable;
    }

    /**
     * Whether the install's commands (its cmd_list: objects with "pkg" and "method") name the
     * method, as "method" or "pkg.method".
     */
    public boolean isInstallInvokeMethod(Context context, String methodName) {
        Plugin install = group(context).installPlugin;
        if (install == null || TextUtils.isEmpty(methodName) || TextUtils.isEmpty(install.cmdList)) {
            return false;
        }
        try {
            JSONArray cmds = new JSONArray(install.cmdList);
            for (int i = 0; i < cmds.length(); i++) {
                JSONObject cmd = cmds.optJSONObject(i);
                if (cmd != null && (methodName.equals(cmd.optString("method"))
                        || methodName.equals(cmd.optString("pkg") + "." + cmd.optString("method")))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}

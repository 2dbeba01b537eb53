/*
 * Reconciles the stored records of one plugin package (install, download and update entries of a
 * PluginGroup) whenever an event arrives: preset data, a network answer, an import, server control
 * values, install start or finish, uninstall or reset. Each public handler is synchronized on the
 * single instance. It reads a snapshot of the package's records with
 * PluginGroupManager.getPluginGroup and then writes changes through PluginDataStore. Several
 * handlers share one pattern: use the usable install version as a baseline, delete the download
 * and update records, and reinsert the newest usable candidate with a strictly higher version as a
 * type 3 record. A record counts as usable when neither broken nor needRemove is set.
 */
package com.baidu.searchbox.aps.center.db.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.db.PluginDataStore;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;

import java.util.Set;

/**
 * Keeps the plugin records in sync. Record types: 1 = install, 2 = download, 3 = update.
 */
public class PluginDBManager {

    private static final String TAG = "PluginDBManager";

    /**
     * Lazily created in getInstance, whose synchronized modifier keeps two threads from building
     * separate instances.
     */
    private static PluginDBManager sInstance;

    /**
     * The application context is held rather than the caller's, so the long-lived singleton does
     * not keep an Activity or Service alive.
     */
    private Context mAppContext;

    private PluginDBManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later context arguments are ignored once the
     * instance exists.
     */
    public static synchronized PluginDBManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginDBManager(context);
        }
        return sInstance;
    }

    /**
     * Makes the preset the install record, then moves the newest usable download or update that
     * beats it into the update slot. Example: preset 5, install 3, download 7, update 6 gives
     * install 5; download 7 beats 5, update 6 loses to 7, and download is reinserted as type 3.
     */
    private void handlePresetInstalled(Plugin preset) {
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, preset.getPackageName());
        long maxVersion = preset.version;

        // Flags are reset before writing, so a preset always lands as a clean type 1 record.
        preset.type = 1;
        preset.broken = false;
        preset.needRemove = false;
        // An older-or-equal install is overwritten by the preset; a newer install is kept and
        // becomes the baseline instead.
        if (group.installPlugin == null) {
            // first -> install plugin
            PluginDataStore.getInstance(mAppContext).insertPlugin(preset, true);
        } else if (preset.version >= group.installPlugin.version) {
            PluginDataStore.getInstance(mAppContext).updatePlugin(preset, true);
        } else {
            // not modify
            maxVersion = group.installPlugin.version;
        }

        Plugin newPlugin = null;
        // The download and update records are deleted whenever present; only a usable one with a
        // strictly higher version than the current maximum is written back, as type 3.
        if (group.downloadPlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(preset.getPackageName(),
                    2, true);
            if (maxVersion < group.downloadPlugin.version
                    && !group.downloadPlugin.broken && !group.downloadPlugin.needRemove) {
                maxVersion = group.downloadPlugin.version;
                newPlugin = group.downloadPlugin;
            }
        }

        if (group.updatePlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(preset.getPackageName(), 3, true);
            if (maxVersion < group.updatePlugin.version
                    && !group.updatePlugin.broken && !group.updatePlugin.needRemove) {
                maxVersion = group.updatePlugin.version;
                newPlugin = group.updatePlugin;
            }
        }

        // The group objects are snapshots read before the deletes, so reinserting one here
        // recreates it under the new type.
        if (newPlugin != null) {
            newPlugin.type = 3;
            newPlugin.broken = false;
            newPlugin.needRemove = false;
            PluginDataStore.getInstance(mAppContext).insertPlugin(newPlugin, true);
        }
    }

    /**
     * Unlike the installed case, a preset that beats the usable install is not written as an
     * install record but queued as the type 3 candidate. Example: install 4, preset 6, nothing
     * else gives the preset inserted as type 3; install 6 and preset 6 overwrite the install
     * record instead.
     */
    private void handlePresetNotInstalled(Plugin preset) {
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, preset.getPackageName());

        Plugin newPlugin = null;
        long maxVersion = preset.version;
        // A broken or needRemove install is ignored entirely, so the preset becomes the candidate
        // as if no install existed.
        if (group.installPlugin != null && !group.installPlugin.broken && !group.installPlugin.needRemove) {
            // has install
            if (maxVersion < group.installPlugin.version) {
                // install > preset
                maxVersion = group.installPlugin.version;
            } else if (maxVersion == group.installPlugin.version) {
                // update install
                preset.type = 1;
                preset.broken = false;
                preset.needRemove = false;
                PluginDataStore.getInstance(mAppContext).updatePlugin(preset, true);
            } else {
                // install < preset
                newPlugin = preset;
            }
        } else {
            newPlugin = preset;
        }

        // Same replacement rule as for installed presets: a strictly newer usable download or
        // update displaces the preset candidate.
        if (group.downloadPlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(preset.getPackageName(), 2, true);
            if (maxVersion < group.downloadPlugin.version
                    && !group.downloadPlugin.broken && !group.downloadPlugin.needRemove) {
                maxVersion = group.downloadPlugin.version;
                newPlugin = group.downloadPlugin;
            }
        }

        if (group.updatePlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(preset.getPackageName(), 3, true);
            if (maxVersion < group.updatePlugin.version
                    && !group.updatePlugin.broken && !group.updatePlugin.needRemove) {
                maxVersion = group.updatePlugin.version;
                newPlugin = group.updatePlugin;
            }
        }
        if (newPlugin != null) {
            newPlugin.type = 3;
            newPlugin.broken = false;
            newPlugin.needRemove = false;
            PluginDataStore.getInstance(mAppContext).insertPlugin(newPlugin, true);
        }
    }

    /**
     * Applies server control to every record of the package. disableSet must not be null, since
     * contains is called on it unconditionally. A disableSet holding -1 disables all versions; a
     * negative forceVersion means no version is forced. Example: forceVersion 5, minVersion 3
     * marks versions 4 and 6 broken and leaves 5 alone; forceVersion -1, minVersion 3 marks only
     * versions below 3 broken.
     */
    public synchronized void handleControl(String pkg, Set<Long> disableSet, long minVersion, long forceVersion) {

        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "handleControl: packageName=" + pkg + ", minVersion=" + minVersion + ", forceVersion=" + forceVersion);
            for (Long version : disableSet) {
                Log.d(TAG, "handleControl: disableSet[i]=" + version);
            }
        }

        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, pkg);
        boolean disableAll = disableSet.contains(-1L);
        if (group.installPlugin != null) {
            if (disableAll || disableSet.contains(group.installPlugin.version)) {
                group.installPlugin.enable = false;
            } else {
                group.installPlugin.enable = true;
            }
            // Broken is only ever set here, never cleared, so a record broken earlier stays broken
            // even if it now satisfies the limits.
            if ((forceVersion >= 0 && group.installPlugin.version != forceVersion)
                    || group.installPlugin.version < minVersion) {
                group.installPlugin.broken = true;
            }
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handleControl: install -> " + group.installPlugin.toString());
            }
            PluginDataStore.getInstance(mAppContext).updatePlugin(group.installPlugin, true);
        }
        if (group.downloadPlugin != null) {
            if (disableAll || disableSet.contains(group.downloadPlugin.version)) {
                group.downloadPlugin.enable = false;
            } else {
                group.downloadPlugin.enable = true;
            }
            if ((forceVersion >= 0 && group.downloadPlugin.version != forceVersion)
                    || group.downloadPlugin.version < minVersion) {
                group.downloadPlugin.broken = true;
            }
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handleControl: download -> " + group.downloadPlugin.toString());
            }
            PluginDataStore.getInstance(mAppContext).updatePlugin(group.downloadPlugin, true);
        }
        // The update record is not flagged like the other two; any disable, forced-version or
        // minimum-version hit deletes it outright.
        if (group.updatePlugin != null) {
            if (disableAll
                    || disableSet.contains(group.updatePlugin.version)
                    || (forceVersion >= 0 && group.updatePlugin.version != forceVersion)
                    || group.updatePlugin.version < minVersion) {
                if (BaseConfiger.isDebug()) {
                    Log.d(TAG, "handleControl: delete update!");
                }
                PluginDataStore.getInstance(mAppContext).deletePlugin(pkg, 3, true);
            }
        }
    }

    /**
     * Treats the given plugin as the new install record regardless of version and drops any
     * pending download and update records. A null plugin or empty package name is ignored.
     */
    public synchronized void handleImport(Plugin plugin) {
        if (plugin == null || TextUtils.isEmpty(plugin.getPackageName())) {
            return;
        }
        final PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, plugin.getPackageName());

        plugin.type = 1;
        plugin.broken = false;
        plugin.needRemove = false;
        // Insert or update is chosen by whether an install record exists, so the type 1 record is
        // never duplicated.
        if (group.installPlugin == null) {
            PluginDataStore.getInstance(mAppContext).insertPlugin(plugin, true);
        } else {
            PluginDataStore.getInstance(mAppContext).updatePlugin(plugin, true);
        }

        if (group.downloadPlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(plugin.getPackageName(), 2, true);
        }

        if (group.updatePlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(plugin.getPackageName(), 3, true);
        }
    }

    /**
     * Prepares the download slot for an install run: the pending download, or failing that a newer
     * usable update, is written as the type 2 record. Example: install 3, no download, update 5
     * usable moves update 5 to type 2; with download 4 and update 5 both usable, the download is
     * rewritten and update 5 is left in place.
     */
    public synchronized void handleInstallStart(String packageName) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "handleInstallStart: packageName=" + packageName);
        }
        Plugin newPlugin = null;
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, packageName);

        // Starts at -1 so any download or update version of zero or more beats a missing or
        // unusable install.
        long maxVersion = -1;
        if (group.installPlugin != null && !group.installPlugin.broken && !group.installPlugin.needRemove) {
            maxVersion = group.installPlugin.version;
        }

        if (group.downloadPlugin != null) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handleInstallStart: downloadPlugin != null");
            }
            PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 2, true);
            // The download becomes the candidate even if broken or needRemove; it is deleted here
            // only to be reinserted as type 2 below with its flags unchanged.
            newPlugin = group.downloadPlugin;
            if (maxVersion < group.downloadPlugin.version
                    && !group.downloadPlugin.broken && !group.downloadPlugin.needRemove) {
                maxVersion = group.downloadPlugin.version;
            }
        }

        if (group.updatePlugin != null) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handleInstallStart: updatePlugin != null");
            }
            // Without a download, the update record is removed and only promoted when usable and
            // newer than the install; with a download, the update is removed only when it cannot
            // beat the download.
            if (newPlugin == null) {
                // will start install update
                PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 3, true);
                if (maxVersion < group.updatePlugin.version
                        && !group.updatePlugin.broken && !group.updatePlugin.needRemove) {
                    newPlugin = group.updatePlugin;
                }
            } else if (maxVersion >= group.updatePlugin.version
                    || group.updatePlugin.broken || group.updatePlugin.needRemove) {
                // will start install download
                PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 3, true);
            }
        }

        // Unlike the other handlers, broken and needRemove are not reset here before insertion.
        if (newPlugin != null) {
            newPlugin.type = 2;
            PluginDataStore.getInstance(mAppContext).insertPlugin(newPlugin, true);
        }
    }

    /**
     * Finishes an install: the old install record goes away, the download record is retyped, and
     * the best leftover is kept as type 3. Example: install 6, download 4 keeps install 6 as type
     * 3; install 3, download 5, update 7 reinserts update 7 as type 3.
     */
    public synchronized void handleInstalled(String packageName) {
        Plugin newPlugin = null;
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, packageName);

        // A missing download is treated as an error: debug builds throw, release builds return
        // without touching any record.
        if (group.downloadPlugin == null) {
            if (BaseConfiger.isDebug()) {
                throw new RuntimeException("Handle installed db manager error: no download!");
            }
            return;
        }

        // The old install record is deleted first, so the retyping call with codes 1 and 2 below
        // finds no remaining type 1 record for this package.
        long maxVersion = -1;
        if (group.installPlugin != null) {
            // delete original install
            PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 1, true);
        }
        // A usable old install is held as the candidate, so an install older than the current
        // record set is not lost but kept as an update.
        if (group.installPlugin != null && !group.installPlugin.broken && !group.installPlugin.needRemove) {
            maxVersion = group.installPlugin.version;
            newPlugin = group.installPlugin;
        }

        if (group.downloadPlugin != null) {
            PluginDataStore.getInstance(mAppContext).changePluginType(packageName, 1, 2, true);

            // A newer usable download clears the candidate, since the retyped record already
            // covers that version.
            if (maxVersion < group.downloadPlugin.version
                    && !group.downloadPlugin.broken && !group.downloadPlugin.needRemove) {
                maxVersion = group.downloadPlugin.version;
                newPlugin = null;
            }
        }

        // The update record is always deleted; a usable one newer than everything else replaces
        // the candidate.
        if (group.updatePlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 3, true);

            if (maxVersion < group.updatePlugin.version
                    && !group.updatePlugin.broken && !group.updatePlugin.needRemove) {
                maxVersion = group.updatePlugin.version;
                newPlugin = group.updatePlugin;
            }
        }

        if (newPlugin != null) {
            newPlugin.type = 3;
            newPlugin.broken = false;
            newPlugin.needRemove = false;
            PluginDataStore.getInstance(mAppContext).insertPlugin(newPlugin, true);
        }
    }

    /**
     * Stores the server's record, then decides whether it should become the pending update. plugin
     * must not be null: savePlugin runs first and the flags are then read directly. Example: net
     * 5, install 4, download 5 clears the candidate; a usable update 6 is then reinserted as type
     * 3.
     */
    public synchronized void handleNet(Plugin plugin) {
        if (BaseConfiger.isDebug()) {
            if (plugin != null) {
                Log.d(TAG, "handleNet: " + plugin.toString());
            }
        }
        PluginDataStore.getInstance(mAppContext).savePlugin(plugin, true);

        // Broken, removed or disabled network records are stored but never promoted.
        if (plugin.broken || plugin.needRemove || !plugin.enable) {
            return;
        }

        Plugin newPlugin = null;
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, plugin.getPackageName());

        long maxVersion = plugin.version;
        if (group.installPlugin != null && !group.installPlugin.broken && !group.installPlugin.needRemove) {
            if (maxVersion < group.installPlugin.version) {
                maxVersion = group.installPlugin.version;
            } else if (maxVersion == group.installPlugin.version) {
                // At the same version the install record is overwritten only when the network
                // record carries a higher updateVersion.
                if (group.installPlugin.updateVersion < plugin.updateVersion) {
                    plugin.broken = false;
                    plugin.needRemove = false;
                    plugin.type = 1;
                    PluginDataStore.getInstance(mAppContext).updatePlugin(plugin, true);
                }
            } else { // maxVersion > group.installPlugin.version
                newPlugin = plugin;
            }
        } else {
            newPlugin = plugin;
        }

        // Uses <= unlike the other checks, so a usable download at the same version as the network
        // record wins and suppresses it; the download record itself is left untouched.
        if (group.downloadPlugin != null
                && maxVersion <= group.downloadPlugin.version
                && !group.downloadPlugin.broken && !group.downloadPlugin.needRemove) {
            maxVersion = group.downloadPlugin.version;
            newPlugin = null;
        }

        // The update record is always deleted here; a usable strictly newer one replaces the
        // candidate.
        if (group.updatePlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(plugin.getPackageName(), 3, true);
            if (maxVersion < group.updatePlugin.version
                    && !group.updatePlugin.broken && !group.updatePlugin.needRemove) {
                maxVersion = group.updatePlugin.version;
                newPlugin = group.updatePlugin;
            }
        }

        if (newPlugin != null) {
            newPlugin.type = 3;
            newPlugin.broken = false;
            newPlugin.needRemove = false;
            PluginDataStore.getInstance(mAppContext).insertPlugin(newPlugin, true);
        }
    }

    /**
     * savePlugin runs before the flag check, so broken or needRemove presets are still stored but
     * skip the reconciliation.
     */
    public synchronized void handlePreset(boolean isInstall, Plugin preset) {
        PluginDataStore.getInstance(mAppContext).savePlugin(preset, true);

        if (preset.broken || preset.needRemove) {
            return;
        }

        if (isInstall) {
            handlePresetInstalled(preset);
        } else {
            handlePresetNotInstalled(preset);
        }
    }

    /**
     * Enforces a minimum version: an install below it is only flagged needRemove, while download
     * and update records below it are deleted. Example: minVersion 5 with install 4 and download 6
     * flags the install and keeps the download.
     */
    public synchronized void handlePresetMinVersion(String pkg, long minVersion) {
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, pkg);

        if (group.installPlugin != null && group.installPlugin.version < minVersion) {
            group.installPlugin.needRemove = true;
            PluginDataStore.getInstance(mAppContext).updatePlugin(group.installPlugin, true);
        }

        if (group.downloadPlugin != null && group.downloadPlugin.version < minVersion) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(pkg, 2, true);
        }

        if (group.updatePlugin != null && group.updatePlugin.version < minVersion) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(pkg, 3, true);
        }
    }

    /**
     * Folds the download and update records into a single type 3 record holding the newest usable
     * version above the usable install; the install record is not touched. Example: broken install
     * 5, usable download 3, update 2 gives baseline -1, download 3 wins and is reinserted as type
     * 3.
     */
    public synchronized void handleReset(String packageName) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "handleReset: packageName=" + packageName);
        }
        Plugin newPlugin = null;
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, packageName);

        long maxVersion = -1;
        if (group.installPlugin != null && !group.installPlugin.broken && !group.installPlugin.needRemove) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handleReset: group.installPlugin.version=" + group.installPlugin.version);
            }
            maxVersion = group.installPlugin.version;
        }

        if (group.downloadPlugin != null) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handleReset: group.downloadPlugin.version=" + group.downloadPlugin.version);
            }
            PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 2, true);

            if (maxVersion < group.downloadPlugin.version
                    && !group.downloadPlugin.broken && !group.downloadPlugin.needRemove) {
                maxVersion = group.downloadPlugin.version;
                newPlugin = group.downloadPlugin;
            }
        }

        if (group.updatePlugin != null) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "handleReset: group.updatePlugin.version=" + group.updatePlugin.version);
            }
            PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 3, true);

            if (maxVersion < group.updatePlugin.version
                    && !group.updatePlugin.broken && !group.updatePlugin.needRemove) {
                maxVersion = group.updatePlugin.version;
                newPlugin = group.updatePlugin;
            }
        }
        // move new record to update
        if (newPlugin != null) {
            newPlugin.type = 3;
            newPlugin.broken = false;
            newPlugin.needRemove = false;
            PluginDataStore.getInstance(mAppContext).insertPlugin(newPlugin, true);
        }
    }

    /**
     * Handles removal of the installed plugin. clearData deletes the install record; otherwise it
     * is only flagged needRemove. A non-broken install is kept as a type 3 candidate unless a
     * newer usable download or update exists. Returns early when no install exists or it is
     * already flagged.
     */
    public synchronized void handleUninstalled(String packageName, boolean clearData) {
        Plugin newPlugin = null;
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, packageName);

        if (group.installPlugin == null || group.installPlugin.needRemove) {
            return;
        }

        long maxVersion = -1;
        if (group.installPlugin != null) {
            if (clearData) {
                PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 1, true);
            } else {
                group.installPlugin.needRemove = true;
                PluginDataStore.getInstance(mAppContext).updatePlugin(group.installPlugin, true);
            }
            // The candidate is the same object just flagged needRemove; the flag reset before
            // insertion means the type 3 copy is written as not removed.
            if (!group.installPlugin.broken) {
                maxVersion = group.installPlugin.version;
                newPlugin = group.installPlugin;
            }
        }

        // A usable newer download only clears the candidate; the download record itself is neither
        // deleted nor changed.
        if (group.downloadPlugin != null && !group.downloadPlugin.needRemove && !group.downloadPlugin.broken) {
            if (maxVersion < group.downloadPlugin.version) {
                maxVersion = group.downloadPlugin.version;
                newPlugin = null;
            }
        }

        if (group.updatePlugin != null) {
            PluginDataStore.getInstance(mAppContext).deletePlugin(packageName, 3, true);

            if (maxVersion < group.updatePlugin.version
                    && !group.updatePlugin.broken && !group.updatePlugin.needRemove) {
                maxVersion = group.updatePlugin.version;
                newPlugin = group.updatePlugin;
            }
        }

        // move new record to update
        if (newPlugin != null) {
            // Flags are reset so the moved record is usable in the update slot regardless of its
            // state before.
            newPlugin.type = 3;
            newPlugin.broken = false;
            newPlugin.needRemove = false;
            PluginDataStore.getInstance(mAppContext).insertPlugin(newPlugin, true);
        }
    }
}

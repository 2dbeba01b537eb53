/*
 * Groups the stored plugin records by package name, so that one PluginGroup holds a package's
 * installed, download and update records together. getAllPluginGroup builds a map covering every
 * stored package. getPluginGroup builds the group for one package, and getPluginByType reads a
 * single slot from that group. In each method, type codes 1, 2 and 3 select the installed,
 * download and update slot.
 */
package com.baidu.searchbox.aps.base.manager;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.db.PluginDataStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 先插件包分组管理,把同 packageName的install、update、download 合并
 */
public class PluginGroupManager {
    private static final String TAG = "PluginGroupManager";

    /**
     * Every method is static, so no instance is needed.
     */
    private PluginGroupManager() {}

    /**
     * 获取所有插件分组,以packageName为key;查询结果为null时返回null
     */
    public static Map<String, PluginGroup> getAllPluginGroup(Context context) {
        List<Plugin> plugins = PluginDataStore.getInstance(context).getAllPlugins();
        // A null list from the store gives null, while an empty list gives an empty map; null
        // entries are skipped.
        if (plugins == null) {
            return null;
        }
        Map<String, PluginGroup> pluginGroups = new HashMap<String, PluginGroup>();
        PluginGroup pg = null;

        for (Plugin plugin : plugins) {
            if (plugin != null) {
                if (pluginGroups.containsKey(plugin.getPackageName())) {
                    pg = pluginGroups.get(plugin.getPackageName());
                } else {
                    // The group is stored before the type is checked, so a package whose records
                    // all have types other than 1, 2 or 3 still gets a group with every slot null.
                    pg = new PluginGroup();
                    pluginGroups.put(plugin.getPackageName(), pg);
                }
                // type: 1 已安装, 2 下载, 3 更新
                if (plugin.type == 1) {
                    // If two records share a package and type, the later one in the list replaces
                    // the earlier one; for example, two type 1 records for package A leave only
                    // the second as installPlugin.
                    pg.installPlugin = plugin;
                } else if (plugin.type == 2) {
                    pg.downloadPlugin = plugin;
                } else if (plugin.type == 3) {
                    pg.updatePlugin = plugin;
                }
            }
        }

        return pluginGroups;
    }

    /**
     *
     * 根据packageName 获取Plugin分组
     *
     */
    public static PluginGroup getPluginGroup(Context context, String pkgName) {
        List<Plugin> plugins = PluginDataStore.getInstance(context).getPluginsByPackage(pkgName);

        // The result is never null: with no records, or none of type 1 to 3, the caller gets a
        // group whose slots are all null.
        PluginGroup pg = new PluginGroup();

        if (plugins == null) {
            return pg;
        }

        for (Plugin plugin : plugins) {
            if (plugin != null) {
                if (plugin.type == 1) {
                    pg.installPlugin = plugin;
                } else if (plugin.type == 2) {
                    pg.downloadPlugin = plugin;
                } else if (plugin.type == 3) {
                    pg.updatePlugin = plugin;
                }
            }
        }

        return pg;
    }

    /**
     *
     * 根据packageName 和 type 查找插件
     *
     */
    public static Plugin getPluginByType(Context context, String pkgName, int type) {
        PluginGroup pg = getPluginGroup(context, pkgName);

        if (type == 1) {
            return pg.installPlugin;
        } else if (type == 2) {
            return pg.downloadPlugin;
        } else if (type == 3) {
            return pg.updatePlugin;
        }
        // Any other type code gives null, as does an empty slot for types 1 to 3.
        return null;
    }

    /**
     *
     * 同一个packageName 下的插件分组
     *
     */
    public static class PluginGroup {
        public Plugin installPlugin;
        public Plugin downloadPlugin;
        public Plugin updatePlugin;
    }
}

/*
 * Keeps a fixed table from numeric service ids to plugin name strings and answers lookups in both
 * directions. The private constructor builds the table once. First initServicePlugins fills
 * eighteen id entries. Then removeExcludedServices deletes every id that belongs to eight listed
 * plugin names, which leaves nine ids for five names. The nested Holder class creates the single
 * instance lazily when getInstance first runs, and the map is not changed after construction.
 */
package com.baidu.wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaiduWalletServicePluginMap {
    /**
     * Several ids can share one plugin name (6, 8192 and 32 all map to balance_plugin), so names
     * are not unique and reverse lookups return lists.
     */
    private final Map<Long, String> servicePlugins = new HashMap();

    private BaiduWalletServicePluginMap() {
        // Must run before removeExcludedServices, which reads the filled map; swapping the two
        // calls would leave every excluded id in place.
        initServicePlugins();
        removeExcludedServices();
    }

    public static final BaiduWalletServicePluginMap getInstance() {
        // The JVM initializes Holder's class on first access, so the instance is built once,
        // lazily, without explicit locking.
        return Holder.INSTANCE;
    }

    private void initServicePlugins() {
        this.servicePlugins.put(1L, "fastpay_plugin");
        this.servicePlugins.put(4096L, "fastpay_plugin");
        this.servicePlugins.put(2L, "transfer_plugin");
        this.servicePlugins.put(1024L, "PLUGIN_NFC");
        this.servicePlugins.put(6L, "balance_plugin");
        this.servicePlugins.put(8192L, "balance_plugin");
        this.servicePlugins.put(32L, "balance_plugin");
        this.servicePlugins.put(16384L, "wallethome_plugin");
        this.servicePlugins.put(60012L, "wallethome_plugin");
        this.servicePlugins.put(65536L, "hce_plugin");
        this.servicePlugins.put(512L, "scancode");
        this.servicePlugins.put(32768L, "qrcodescanner");
        this.servicePlugins.put(60006L, "collectioncode");
        this.servicePlugins.put(60008L, "PLUGIN_NFC");
        this.servicePlugins.put(60010L, "sdk_as_plugin");
        this.servicePlugins.put(60009L, "mini_sdk");
        this.servicePlugins.put(60011L, "langbrige");
        this.servicePlugins.put(60004L, "tab_plugin");
    }

    /**
     * Scans every entry and collects the ids whose name equals pluginName, so list order follows
     * HashMap iteration, not insertion. An unknown or null name yields an empty list, never null;
     * for example, balance_plugin yields the three ids 6, 8192 and 32 in some order.
     */
    public List<Long> getServiceID(String pluginName) {
        ArrayList arrayList = new ArrayList();
        if (this.servicePlugins != null && this.servicePlugins.size() > 0) {
            for (Map.Entry<Long, String> entry : this.servicePlugins.entrySet()) {
                if (entry.getValue().equals(pluginName)) {
                    arrayList.add(entry.getKey());
                }
            }
        }
        return arrayList;
    }

    public String getPluginName(long serviceId) {
        // A plain HashMap lookup, so an id not in the table returns null rather than the empty
        // string; this includes an id removed at construction, such as 1024.
        return (this.servicePlugins == null || this.servicePlugins.size() <= 0) ? "" : this.servicePlugins.get(Long.valueOf(serviceId));
    }

    public boolean isPluginExist(String pluginName) {
        // Matches by value with a linear scan, so a name whose ids were all excluded at
        // construction, like hce_plugin, reports false afterwards.
        return this.servicePlugins != null && this.servicePlugins.containsValue(pluginName);
    }

    public boolean isServiceIdExist(Long serviceId) {
        return this.servicePlugins != null && this.servicePlugins.containsKey(serviceId);
    }

    // Drops the service ids of the plugins listed below from the map.
    private void removeExcludedServices() {
        if (this.servicePlugins != null) {
            // Ids are gathered first and removed only after all eight lookups, so each
            // getServiceID scan iterates an unmodified map; here the gathered list ends up holding
            // nine ids, such as 1024 and 60008 for PLUGIN_NFC.
            ArrayList arrayList = new ArrayList();
            if (isPluginExist("PLUGIN_NFC")) {
                List<Long> serviceID = getServiceID("PLUGIN_NFC");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("hce_plugin")) {
                List<Long> serviceID = getServiceID("hce_plugin");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("transfer_plugin")) {
                List<Long> serviceID = getServiceID("transfer_plugin");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("collectioncode")) {
                List<Long> serviceID = getServiceID("collectioncode");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("scancode")) {
                List<Long> serviceID = getServiceID("scancode");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("sdk_as_plugin")) {
                List<Long> serviceID = getServiceID("sdk_as_plugin");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("mini_sdk")) {
                List<Long> serviceID = getServiceID("mini_sdk");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("tab_plugin")) {
                List<Long> serviceID = getServiceID("tab_plugin");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (arrayList != null && arrayList.size() > 0) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    this.servicePlugins.remove((Long) it.next());
                }
            }
        }
    }

    private static class Holder {
        private static final BaiduWalletServicePluginMap INSTANCE = new BaiduWalletServicePluginMap();
    }
}

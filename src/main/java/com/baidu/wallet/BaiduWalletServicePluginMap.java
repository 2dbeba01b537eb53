package com.baidu.wallet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fixed table from service id to plugin name, shared through getInstance(). Several ids map to one
 * name, so a name lookup returns a list. Once built, only ids 1, 4096, 6, 8192, 32, 16384, 60012,
 * 32768 and 60011 remain.
 */
public class BaiduWalletServicePluginMap {
    private final Map<Long, String> servicePlugins = new HashMap();

    private BaiduWalletServicePluginMap() {
        initServicePlugins();
        // Must run after initServicePlugins; before the puts there is nothing to drop.
        removeExcludedServices();
    }

    public static final BaiduWalletServicePluginMap getInstance() {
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
     * Returns every id mapped to the name, in HashMap iteration order, not insertion order. An
     * unknown or null name gives an empty list, never null.
     */
    public List<Long> getServiceID(String str) {
        ArrayList arrayList = new ArrayList();
        if (this.servicePlugins != null && this.servicePlugins.size() > 0) {
            for (Map.Entry<Long, String> entry : this.servicePlugins.entrySet()) {
                if (entry.getValue().equals(str)) {
                    arrayList.add(entry.getKey());
                }
            }
        }
        return arrayList;
    }

    /**
     * An unmapped id, including any excluded one, returns null. "" comes back only when the map is
     * empty.
     */
    public String getPluginName(long j) {
        return (this.servicePlugins == null || this.servicePlugins.size() <= 0) ? "" : this.servicePlugins.get(Long.valueOf(j));
    }

    /**
     * Excluded names such as "transfer_plugin" report false once construction has finished.
     */
    public boolean isPluginExist(String str) {
        return this.servicePlugins != null && this.servicePlugins.containsValue(str);
    }

    public boolean isServiceIdExist(Long l) {
        return this.servicePlugins != null && this.servicePlugins.containsKey(l);
    }

    // Drops the service ids of the plugins listed below from the map.
    private void removeExcludedServices() {
        if (this.servicePlugins != null) {
            ArrayList arrayList = new ArrayList();
            if (isPluginExist("PLUGIN_NFC")) {
                // "PLUGIN_NFC" is mapped from both 1024 and 60008, so both ids are dropped.
                List<Long> serviceID = getServiceID("PLUGIN_NFC");
                if (serviceID != null && serviceID.size() > 0) {
                    arrayList.addAll(serviceID);
                }
            }
            if (isPluginExist("hce_plugin")) {
                List<Long> serviceID2 = getServiceID("hce_plugin");
                if (serviceID2 != null && serviceID2.size() > 0) {
                    arrayList.addAll(serviceID2);
                }
            }
            if (isPluginExist("transfer_plugin")) {
                List<Long> serviceID3 = getServiceID("transfer_plugin");
                if (serviceID3 != null && serviceID3.size() > 0) {
                    arrayList.addAll(serviceID3);
                }
            }
            if (isPluginExist("collectioncode")) {
                List<Long> serviceID4 = getServiceID("collectioncode");
                if (serviceID4 != null && serviceID4.size() > 0) {
                    arrayList.addAll(serviceID4);
                }
            }
            if (isPluginExist("scancode")) {
                List<Long> serviceID5 = getServiceID("scancode");
                if (serviceID5 != null && serviceID5.size() > 0) {
                    arrayList.addAll(serviceID5);
                }
            }
            if (isPluginExist("sdk_as_plugin")) {
                List<Long> serviceID6 = getServiceID("sdk_as_plugin");
                if (serviceID6 != null && serviceID6.size() > 0) {
                    arrayList.addAll(serviceID6);
                }
            }
            if (isPluginExist("mini_sdk")) {
                List<Long> serviceID7 = getServiceID("mini_sdk");
                if (serviceID7 != null && serviceID7.size() > 0) {
                    arrayList.addAll(serviceID7);
                }
            }
            if (isPluginExist("tab_plugin")) {
                List<Long> serviceID8 = getServiceID("tab_plugin");
                if (serviceID8 != null && serviceID8.size() > 0) {
                    arrayList.addAll(serviceID8);
                }
            }
            // Removal waits until every excluded name has been looked up.
            if (arrayList != null && arrayList.size() > 0) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    this.servicePlugins.remove((Long) it.next());
                }
            }
        }
    }

    /**
     * The map is built on the first getInstance() call. JVM class initialization runs the
     * constructor only once, even when the first calls are concurrent.
     */
    private static class Holder {
        private static final BaiduWalletServicePluginMap INSTANCE = new BaiduWalletServicePluginMap();
    }
}

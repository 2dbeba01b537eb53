package com.baidu.searchbox.aps.net.callback;

/**
 * The host's way to hand the plug-in list in itself (named by the meta-data "aps.plugin.callback.net").
 */
public class NetDataCallback {
    /** True when the host delivers the list through callback; then the center asks no server. */
    public boolean getNetDataListInHost(PluginListResponseCallback callback) {
        return false;
    }
}

package com.baidu.searchbox.aps.center.callback;

/**
 * The host's part in the first start of the plug-in center (PluginInitManager): the data the host
 * kept of its plug-ins before is handed to the center once. Named by "aps.plugin.callback.preset".
 */
public interface PresetCallback {
    void exportDataInHost();
}

package com.baidu.searchbox.aps.center.callback.defaults;

import com.baidu.searchbox.aps.center.callback.PresetCallback;

/** Used when the host names no preset callback: the host has no earlier plug-in data. */
public class DefaultPresetCallback implements PresetCallback {
    @Override
    public void exportDataInHost() {
    }
}

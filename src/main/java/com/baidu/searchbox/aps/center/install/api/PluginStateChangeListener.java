/*
 * Abstract callback for plugin install events: subclasses get state changes and download progress
 * per plugin id, and carry a hide flag that defaults to true.
 */
package com.baidu.searchbox.aps.center.install.api;

public abstract class PluginStateChangeListener {

    private boolean mIsHide;

    public PluginStateChangeListener() {
        mIsHide = true;
    }

    public PluginStateChangeListener(boolean isHide) {
        mIsHide = isHide;
    }

    public boolean isHide() {
        return mIsHide;
    }

    public abstract void onStateChanged(String pluginId, int newState);

    public abstract void onDownloadUpdate(String pluginId, PluginInstallManager.DownloadProgressData progress);
}

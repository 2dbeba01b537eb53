package com.baidu.searchbox.aps.center.init.manager;

import com.baidu.megapp.install.InstallResultCallback;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;

/**
 * The end of a bundled plug-in's install: its record becomes the install (or stays an offer when it
 * failed) and the plug-in counts as initialised.
 */
class BuildinInstallCallback extends InstallResultCallback {
    private final PluginInitManager mManager;
    private final Plugin mPlugin;

    BuildinInstallCallback(PluginInitManager manager, Plugin plugin) {
        mManager = manager;
        mPlugin = plugin;
    }

    @Override
    public void onInstallResult(String packageName, boolean success) {
        PluginDBManager.getInstance(mManager.mAppContext).handlePreset(success, mPlugin);
        mManager.handleInited(mPlugin.getPackageName());
    }
}

package com.baidu.searchbox.aps.center.init.manager;

import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;

import java.util.Map;

/** The end of one silent install: the package no longer runs, and the next of the map goes on. */
class SilentInstallCallback implements PluginInstallCallback {
    private final PluginSilentInstallManager mManager;
    private final Map mGroupMap;

    SilentInstallCallback(PluginSilentInstallManager manager, Map groupMap) {
        mManager = manager;
        mGroupMap = groupMap;
    }

    @Override
    public void onResult(String packageName, int status, String errMsg) {
        synchronized (mManager) {
            mManager.mRunningMap.remove(packageName);
        }
        mManager.handleInstallNext(mGroupMap);
    }
}

package com.baidu.searchbox.aps.center.install.api;

/**
 * The end of a plug-in install (PluginInstallManager.startInstall): status 1 installed, 2 failed
 * (errMsg says why), 3 installed but needs the app restarted.
 */
public interface PluginInstallCallback {
    void onResult(String packageName, int status, String errMsg);
}

package com.baidu.megapp.install;

import android.os.Binder;

/**
 * Stand-in for the plug-in host's install-result channel: the installer reports each plug-in
 * install through it.
 */
public abstract class InstallResultCallback extends Binder {
    public abstract void onInstallResult(String packageName, boolean success);
}

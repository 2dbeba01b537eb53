package com.baidu.megapp.install;

import android.app.Service;

import com.baidu.megapp.pm.MAPackageManager;

/**
 * Stand-in for the plug-in host's install-result binder: a successful install makes the plug-in
 * known to MAPackageManager.
 */
class InstallResultBinder extends InstallResultCallback {
    private final Service service;

    InstallResultBinder(Service service) {
        this.service = service;
    }

    @Override
    public void onInstallResult(String packageName, boolean success) {
        if (success) {
            MAPackageManager.getInstance(service).addPackage(packageName);
        }
    }
}

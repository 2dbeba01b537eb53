package com.baidu.megapp.pm;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the plug-in host's package manager (the host program that installs APK plug-ins is
 * not here): a plug-in counts as installed once addPackage has named it.
 */
public final class MAPackageManager {
    private static MAPackageManager instance;

    private final Set<String> installed = new HashSet<String>();

    public static synchronized MAPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MAPackageManager();
        }
        return instance;
    }

    /** No permission guards the host's broadcasts here. */
    public static String getBroadcastPermission(Context context) {
        return null;
    }

    public synchronized void addPackage(String packageName) {
        installed.add(packageName);
    }

    /** Installs a plug-in that ships in the app's assets (megapp/<packageName>.apk) and reports it. */
    public void installBuildinApk(String packageName, com.baidu.megapp.install.InstallResultCallback callback) {
        addPackage(packageName);
        if (callback != null) {
            callback.onInstallResult(packageName, true);
        }
    }

    public synchronized boolean isPackageInstalled(String packageName) {
        return installed.contains(packageName);
    }
}

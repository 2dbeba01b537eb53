/*
 * A dialog button handler that holds a package name, a requested version code and a caller's
 * callback. On a click it passes all three, with the app context, to
 * TargetActivatorProxy.doInstallImmediatly.
 */
package com.baidu.searchbox.aps.center.activator;

import android.content.DialogInterface;

import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;

/** The install dialog's confirm (off Wi-Fi): the install starts, its result told to the callback. */
class InstallClickListener implements DialogInterface.OnClickListener {
    private final String mPackageName;
    /**
     * This is only handed on to the install; nothing in this class reads it.
     */
    private final long mRequestVersionCode;
    private final PluginInstallCallback mCallback;

    InstallClickListener(String packageName, long requestVersionCode, PluginInstallCallback callback) {
        mPackageName = packageName;
        mRequestVersionCode = requestVersionCode;
        mCallback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TargetActivatorProxy.doInstallImmediatly(TargetActivatorProxy.getAppContext(), mPackageName,
                mRequestVersionCode, mCallback, true);
    }
}

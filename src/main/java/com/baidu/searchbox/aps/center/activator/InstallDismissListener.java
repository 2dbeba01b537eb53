/*
 * When the dialog is dismissed, removes the package from TargetActivatorProxy.sHasShowDialogSet.
 */
package com.baidu.searchbox.aps.center.activator;

import android.content.DialogInterface;

/** The install dialog closed: the package's dialog may show again. */
class InstallDismissListener implements DialogInterface.OnDismissListener {
    private final String mPackageName;

    InstallDismissListener(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Holds the same class monitor that the other listeners hold when they change the proxy's
        // package sets.
        synchronized (TargetActivatorProxy.class) {
            TargetActivatorProxy.sHasShowDialogSet.remove(mPackageName);
        }
    }
}

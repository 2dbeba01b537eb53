package com.baidu.searchbox.aps.center.activator;

import android.content.DialogInterface;

/** The restart dialog closed: a later install of the package may ask again. */
class RestartDismissListener implements DialogInterface.OnDismissListener {
    private final String mPackageName;

    RestartDismissListener(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        synchronized (TargetActivatorProxy.class) {
            TargetActivatorProxy.sHasRestartDialogSet.remove(mPackageName);
        }
    }
}

package com.baidu.searchbox.aps.center.activator;

import android.content.DialogInterface;

/** Confirm of the install dialog shown for a plug-in that failed to open: the install starts. */
class InstallDialogListener implements DialogInterface.OnClickListener {
    private final String mPackageName;

    InstallDialogListener(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TargetActivatorProxy.handleOpenFailedInstallImmediatly(TargetActivatorProxy.getAppContext(), mPackageName, true);
    }
}

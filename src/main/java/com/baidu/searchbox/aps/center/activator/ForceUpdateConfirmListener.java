package com.baidu.searchbox.aps.center.activator;

import android.content.DialogInterface;

/** Confirm of the force-update dialog (a broken install): the update installs. */
class ForceUpdateConfirmListener implements DialogInterface.OnClickListener {
    private final String mPackageName;

    ForceUpdateConfirmListener(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TargetActivatorProxy.handleOpenFailedInstallImmediatly(TargetActivatorProxy.getAppContext(), mPackageName, true);
    }
}

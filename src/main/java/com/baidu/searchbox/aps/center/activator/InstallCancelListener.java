package com.baidu.searchbox.aps.center.activator;

import android.content.DialogInterface;

/**
 * Cancel of the install dialog of a plug-in that failed to open: the dialog is not offered again
 * for the package (sHasCancelDialogSet), and the host may handle the failed open.
 */
class InstallCancelListener implements DialogInterface.OnClickListener {
    private final boolean mHandleInHost;
    private final Object[] mExtObjs;
    private final String mPackageName;

    InstallCancelListener(boolean handleInHost, Object[] extObjs, String packageName) {
        mHandleInHost = handleInHost;
        mExtObjs = extObjs;
        mPackageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        synchronized (TargetActivatorProxy.class) {
            TargetActivatorProxy.sHasCancelDialogSet.add(mPackageName);
        }
        if (mHandleInHost) {
            TargetActivatorProxy.handleOpenFailedInHost(TargetActivatorProxy.getAppContext(), mPackageName, mExtObjs);
        }
    }
}

/*
 * A dialog button handler: when built with handleInHost true, a click passes the package name and
 * the extra objects to TargetActivatorProxy.handleOpenFailedInHost with the app context; otherwise
 * the click does nothing.
 */
package com.baidu.searchbox.aps.center.activator;

import android.content.DialogInterface;

/** Close of the "plug-in disabled" dialog: the host may handle the failed open. */
class DisableCancelListener implements DialogInterface.OnClickListener {
    /**
     * Passed on unchanged to the host's handling of the failed open; this class never reads it.
     */
    private final Object[] mExtObjs;
    private final boolean mHandleInHost;
    private final String mPackageName;

    DisableCancelListener(Object[] extObjs, boolean handleInHost, String packageName) {
        mExtObjs = extObjs;
        mHandleInHost = handleInHost;
        mPackageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mHandleInHost) {
            TargetActivatorProxy.handleOpenFailedInHost(TargetActivatorProxy.getAppContext(), mPackageName, mExtObjs);
        }
    }
}

/*
 * On a click, starts the host app again from its launcher intent, then ends the current process.
 */
package com.baidu.searchbox.aps.center.activator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/** Confirm of the restart dialog (an install that needs the app restarted): the app starts anew. */
class RestartConfirmListener implements DialogInterface.OnClickListener {
    private final String mPackageName;

    RestartConfirmListener(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = TargetActivatorProxy.getAppContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK lets a non-activity context start the activity; CLEAR_TASK drops the
            // activities of the old task.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
        // This runs even when there is no launch intent, so in that case the app just ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

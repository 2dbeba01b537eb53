/*
 * Gives the name of the current process by finding its pid among the running app processes,
 * falling back to the application's declared process name.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.app.ActivityManager;
import android.content.Context;

/** The name of the process that runs this code. */
final class ProcessUtils {

    private ProcessUtils() {
    }

    static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Reached when the service or its list is missing or no entry matches. The fallback is the
        // app's default process name, which may not be the name of this process.
        return context.getApplicationInfo().processName;
    }
}

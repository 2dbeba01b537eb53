/*
 * Decides whether the secondary dex must be installed and records when it has been. The VM check
 * parses java.vm.version once at class load. The install marker is an int in the multi-process
 * "multidex" preferences, and it must equal a constant that appears in both the read and the write
 * method. getProcessName finds this process's name through ActivityManager, caches it statically
 * and passes it to ProcessState, and isInstallProcess compares it with a fixed install-process
 * name.
 */
package com.baidu.bainuo.dex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.bainuolib.sandbox.context.ProcessState;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiDexHelper {

    private static final String TAG = MultiDexHelper.class.getSimpleName();
    /**
     * Computed once when the class loads and never refreshed.
     */
    private static final boolean IS_VM_MULTIDEX_CAPABLE = isVmVersionSupported(System.getProperty("java.vm.version"));
    private static String processName;

    private static boolean isVmVersionSupported(String vmVersion) {
        if (vmVersion != null) {
            // The whole string must match: "2.1.0" gives major 2 and minor 1, so true; "1.6.0" and
            // "2.0" give false, as do null and non-matching strings.
            Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?");
            Matcher matcher = pattern.matcher(vmVersion);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    return major > 2 || major == 2 && minor >= 1;
                } catch (NumberFormatException e) {
                    // do nothing
                }
            }
        }
        return false;
    }

    public static boolean isVmMultidexCapable() {
        return IS_VM_MULTIDEX_CAPABLE;
    }

    public static boolean isSecondaryDexInstalled(Context context) {
        // Must equal the constant in markSecondaryDexInstalled; a missing key reads as 0 and so
        // counts as not installed.
        final int multiDexInstalledVersion = 413;
        SharedPreferences prefs = context.getSharedPreferences("multidex", Context.MODE_MULTI_PROCESS);
        return multiDexInstalledVersion == prefs.getInt("installedVersion", 0);
    }

    /**
     * @return null if the current process was not found
     */
    @Nullable
    private static String getProcessName(Context context) {
        // Only a found name is cached; a null result leads to a fresh lookup on the next call.
        if (processName != null) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        ActivityManager processManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = processManager.getRunningAppProcesses();

        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // There is no break, so if several entries share the pid, the last one wins.
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        }

        // ProcessState is set on every uncached call, with null if no entry matched.
        ProcessState.setProcessName(processName);
        return processName;
    }

    static void markSecondaryDexInstalled(Context context) {
        Log.d(TAG, "setSecondaryDexInstalled");
        SharedPreferences prefs = context.getSharedPreferences("multidex", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        final int multiDexInstalledVersion = 413;
        editor.putInt("installedVersion", multiDexInstalledVersion);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this process already sees the marker.
        editor.apply();
    }

    public static boolean isInstallProcess(Context context) {
        String processName = MultiDexHelper.getProcessName(context);
        return "com.alvatix:installdex".equals(processName);
    }
}

package com.baidu.crabsdk.lite.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.crabsdk.lite.CrabLite;

/** Stand-in for the crash SDK's (not served) app facts: the app's package, label and version. */
public final class AppInfo {

    private AppInfo() {
    }

    private static PackageInfo info() {
        Context context = CrabLite.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getPackageName() {
        return CrabLite.getContext().getPackageName();
    }

    public static String getAppLabel() {
        Context context = CrabLite.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getVersionCode() {
        return info().versionCode;
    }

    public static String getVersionName() {
        return info().versionName;
    }
}

package com.baidu.crabsdk.lite.collector;

import java.io.File;

/** Stand-in for the crash SDK's (not served) root check: an su binary in the usual places. */
public final class RootUtil {

    private RootUtil() {
    }

    public static boolean isRooted(String appKey) {
        for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

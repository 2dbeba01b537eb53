package com.baidu.bainuolib.schedule.scheme;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * Loaded once at class initialization; a missing library makes first use throw
 * UnsatisfiedLinkError.
 */
public class SchemePatch {
    static {System.loadLibrary("scheme-patch");}

    public SchemePatch() {
        // Hook inserted for the hot-patch framework to avoid class pre-verification
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Implemented by the scheme-patch native library.
     */
    public static native int patch(String apkPath, String patch, String newApkPath);
}

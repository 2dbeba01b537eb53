/*
 * Sets up a crash digest extractor that maps package prefixes to short nicknames and decides which
 * stack frames belong to the app. A frame counts as an app frame when its class is under
 * com.baidu. and its source file name, if known, does not contain SafeLooper.
 */
package com.baidu.cyvoto.component.utils;

import com.baidu.tuan.core.util.crashdigest.BasicCrashDigestExtractor;

class AppCrashDigestExtractor extends BasicCrashDigestExtractor {

    public AppCrashDigestExtractor() {
        // Each prefix ends with a dot, so com.baidu.bainuolib. classes do not also start with
        // com.baidu.cyvoto.
        mapPkgToNickname("com.baidu.cyvoto.", "_bn_");
        mapPkgToNickname("com.baidu.bainuolib.", "_bnl_");
        mapPkgToNickname("com.baidu.tuan.core.", "_bnc_");

        mapPkgToNickname("com.baidu.", "_bd_");

        mapPkgToNickname("android.support.v4.", "_as4_");
        mapPkgToNickname("android.support.v7.", "_as7_");
        mapPkgToNickname("android.", "_a_");
    }

    @Override
    protected boolean isAppFrame(final StackTraceElement frame) {
        if (null == frame) {
            return false;
        }
        final String fullClsName = frame.getClassName();
        final String fileName = frame.getFileName();
        // A frame with no file name still counts when its class matches, e.g. class
        // com.baidu.x.Foo with a null file name returns true, while any frame from SafeLooper
        // returns false.
        return fullClsName.startsWith("com.baidu.")
                && (null == fileName || !fileName.contains("SafeLooper"));
    }
}

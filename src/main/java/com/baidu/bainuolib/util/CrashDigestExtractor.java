/*
 * Sets up the base crash digest extractor with package-prefix and tag pairs, and decides which
 * stack frames count as the app's own.
 */
package com.baidu.bainuolib.util;

import com.baidu.tuan.core.util.crashdigest.BasicCrashDigestExtractor;

public class CrashDigestExtractor extends BasicCrashDigestExtractor {

    public CrashDigestExtractor() {
        // Narrower package prefixes are registered before the broader ones that contain them, e.g.
        // com.baidu.cyvoto. before com.baidu.
        mapPkgToNickname("com.baidu.cyvoto.", "_bn_");
        mapPkgToNickname("com.baidu.bainuolib.", "_bnl_");
        mapPkgToNickname("com.baidu.tuan.core.", "_bnc_");
        mapPkgToNickname("com.baidu.", "_bd_");
        mapPkgToNickname("android.support.v4.", "_as4_");
        mapPkgToNickname("android.support.v7.", "_as7_");
        mapPkgToNickname("android.", "_a_");
    }

    @Override
    protected boolean isAppFrame(StackTraceElement stack) {
        boolean ret = false;
        if (stack != null) {
            String cls = stack.getClassName();
            String sourceFile = stack.getFileName();
            // A frame counts only if its class is under com.baidu. and its source file name, when
            // known, does not contain SafeLooper. A frame with no file name is still counted.
            if (cls.startsWith("com.baidu.")) {
                // skip SafeLooper frames
                if (sourceFile == null || !sourceFile.contains("SafeLooper")) {
                    ret = true;
                }
            }
        }
        return ret;
    }

}

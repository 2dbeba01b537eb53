/* Stand-in for Baidu's browser kernel SDK (sailor, not served by any registry): a thin layer over Android's WebView; no T7 kernel here. */
package com.baidu.browser.sailor.util;

/** Tells whether the T7 (zeus) kernel is there: it never is, the system WebView serves. */
public class BdZeusUtil {
    public static boolean isZeusSupported() {
        return false;
    }

    public static boolean isWebkitLoaded() {
        return false;
    }
}

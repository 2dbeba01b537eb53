/* Stand-in for the pay SDK's text helpers (Baidu wallet/pay SDK, not served): called members only. */
package com.baidu.android.pay.util;

public class StringUtils {

    /** The number a text holds, 0 when it holds none. */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}

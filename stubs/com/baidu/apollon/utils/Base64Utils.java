/* Stand-in for the wallet SDK base's Base64 (com.baidu.apollon, not served): hands on to Android's Base64. */
package com.baidu.apollon.utils;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] encode(byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }
}

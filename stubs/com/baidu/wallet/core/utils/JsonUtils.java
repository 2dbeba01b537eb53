/*
 * Stand-in for the wallet SDK's JSON helper (com.baidu.wallet.core, not served): hands on to Gson.
 */
package com.baidu.wallet.core.utils;

import com.google.gson.Gson;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}

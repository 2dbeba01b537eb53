/*
 * Stand-in for the wallet SDK's pass account upgrade (com.baidu.wallet.core, not served): a sign-in
 * service, so not rebuilt. Accounts here need no upgrade and none is made: the callback answers
 * that the upgrade did not happen.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class PassUtil {

    public static final int PASS_NORMALIZE_OK = 0;
    public static final int PASS_NORMALIZE_FAILED = -1;

    private PassUtil() {
    }

    public static class PassNormalize {
        /** Whether the upgrade succeeded. */
        public boolean onNormalize(Context context, int result, Map<String, String> data) {
            return result == PASS_NORMALIZE_OK;
        }
    }

    /** A page that may ask for the upgrade starts: no upgrade is pending here. */
    public static void onCreate() {
    }

    public static void passNormalized(Context context, String msg, int type, PassNormalize callback) {
        if (callback != null) {
            callback.onNormalize(context, PASS_NORMALIZE_FAILED, new HashMap<String, String>());
        }
    }
}

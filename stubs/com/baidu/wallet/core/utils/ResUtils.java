/* Stand-in for the wallet SDK's older resource lookup (com.baidu.wallet.core, not served): the same as com.baidu.apollon.utils.ResUtils. */
package com.baidu.wallet.core.utils;

import android.content.Context;

public final class ResUtils {
    private ResUtils() {
    }

    public static int layout(Context context, String name) {
        return com.baidu.apollon.utils.ResUtils.layout(context, name);
    }

    public static int id(Context context, String name) {
        return com.baidu.apollon.utils.ResUtils.id(context, name);
    }

    public static String getString(Context context, String name) {
        return com.baidu.apollon.utils.ResUtils.getString(context, name);
    }
}

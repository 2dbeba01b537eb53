/*
 * Stand-in for the wallet face SDK's native calls (com.baidu.walletfacesdk, not served): face
 * recognition is a device and identity service, so not rebuilt; every call answers that it is not
 * supported here.
 */
package com.baidu.walletfacesdk;

import android.content.Context;

public final class LightInvokerImpl {
    public static final int NOT_SUPPORTED = -1;

    private LightInvokerImpl() {
    }

    public static void setProduct(String product, String key) {
    }

    public static void invokeBdWalletNative(Context context, String json, boolean inWallet, LightInvokerCallback callback) {
        callback.onResult(NOT_SUPPORTED, "{\"result\":" + NOT_SUPPORTED + ",\"cnt\":{\"errmsg\":\"not supported\"}}");
    }
}

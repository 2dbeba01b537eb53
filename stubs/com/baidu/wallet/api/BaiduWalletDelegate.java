/*
 * Stand-in for the wallet SDK's delegate (com.baidu.wallet.api, not served): the same entry as
 * BaiduWallet (pages, identity check), which it hands on to. A native call of the host goes to the
 * host's wallet listener, which nothing hands to the wallet here: it does nothing.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Map;

public final class BaiduWalletDelegate {
    private static final BaiduWalletDelegate INSTANCE = new BaiduWalletDelegate();

    public static BaiduWalletDelegate getInstance() {
        return INSTANCE;
    }

    public void openH5Module(Context context, String url, boolean showShare) {
        BaiduWallet.getInstance().openH5Module(context, url, showShare);
    }

    public void invokeHostNative(String method, String params) {
    }

    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callBack) {
        BaiduWallet.getInstance().doRNAuth(context, params, callBack);
    }
}

package com.baidu.cyvoto.aps.ability;

import com.baidu.android.pay.PayCallBack;
import com.baidu.searchbox.plugin.api.PayPluginManager;

/**
 * Hands the wallet's result of a plug-in's payment on to the plug-in's listener; a light app shows
 * its own loading, so the wallet's loading dialog is hidden for it.
 */
class WalletPayCallback implements PayCallBack {
    final boolean lightApp;
    final PayPluginManager.PayPluginCallback listener;

    WalletPayCallback(boolean lightApp, PayPluginManager.PayPluginCallback listener) {
        this.lightApp = lightApp;
        this.listener = listener;
    }

    @Override
    public void onPayResult(int status, String message) {
        if (listener != null) {
            listener.onResult(PayAbility.toPayCode(status), message);
        }
    }

    @Override
    public boolean isHideLoadingDialog() {
        return lightApp;
    }
}

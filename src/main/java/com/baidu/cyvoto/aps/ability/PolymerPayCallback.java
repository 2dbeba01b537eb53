package com.baidu.cyvoto.aps.ability;

import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.searchbox.plugin.api.PayPluginManager;

/**
 * Hands the cashier's result of a plug-in's polymer payment on to the plug-in's listener.
 */
class PolymerPayCallback implements LBSPayBack {
    final PayAbility ability;
    final PayPluginManager.PayPluginCallback listener;

    PolymerPayCallback(PayAbility ability, PayPluginManager.PayPluginCallback listener) {
        this.ability = ability;
        this.listener = listener;
    }

    @Override
    public void onPayResult(int status, String message) {
        if (listener != null) {
            listener.onResult(PayAbility.toPayCode(status), message);
        }
    }
}

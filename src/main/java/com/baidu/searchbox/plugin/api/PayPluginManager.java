package com.baidu.searchbox.plugin.api;

/**
 * The plug-in API's pay manager: a plug-in asks the host to pay (the host's PayAbility) and is told
 * the result through these callbacks.
 */
public class PayPluginManager {

    /** The result of a payment: 0 paid, 1 paying, 2 cancelled, -10000 failed. */
    public interface PayPluginCallback {
        void onResult(int code, String result);
    }

    /** The listener of a payment in the channel view. */
    public interface IPluginPayListener {
    }
}

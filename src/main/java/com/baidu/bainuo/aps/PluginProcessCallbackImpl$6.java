package com.baidu.bainuo.aps;

import com.baidu.android.app.account.plugin.AccountPluginManager;
import com.baidu.cyvoto.aps.aidl.PluginLoginResultListener;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * AIDL stub that relays the login result code to the wrapped listener unchanged.
 */
class PluginProcessCallbackImpl$6 extends PluginLoginResultListener.Stub {
    PluginProcessCallbackImpl$6(PluginProcessCallbackImpl outer, AccountPluginManager.OnPluginLoginResultListener listener) {
        this.outer = outer;
        this.listener = listener;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onResult(int errorCode) {
        listener.onResult(errorCode);
    }
    final PluginProcessCallbackImpl outer;
    final AccountPluginManager.OnPluginLoginResultListener listener;
}

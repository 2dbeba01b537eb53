package com.baidu.bainuo.aps;

import com.baidu.bainuo.aps.aidl.PayPluginCallback;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.plugin.api.PayPluginManager;

/**
 * AIDL stub that hands pay results to the wrapped callback unchanged.
 */
class PluginProcessCallbackImpl$1 extends PayPluginCallback.Stub {
    PluginProcessCallbackImpl$1(PluginProcessCallbackImpl outer, PayPluginManager.PayPluginCallback callback) {
        this.outer = outer;
        this.callback = callback;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onResult(int i, String param) {
        // callback is used without a null check.
        callback.onResult(i, param);
    }
    final PluginProcessCallbackImpl outer;
    final PayPluginManager.PayPluginCallback callback;
}

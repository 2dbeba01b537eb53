package com.baidu.bainuo.aps;

import com.baidu.bainuo.aps.aidl.LoginStatusChangedListener;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.login.LoginManager;

/**
 * AIDL stub that relays login status changes to the wrapped listener, passing both flags as
 * received.
 */
class PluginProcessCallbackImpl$10 extends LoginStatusChangedListener.Stub {
    PluginProcessCallbackImpl$10(PluginProcessCallbackImpl outer, LoginManager.LoginStatusChangedListener listener) {
        this.outer = outer;
        this.listener = listener;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onLoginStatusChanged(boolean isLogined, boolean fromCache) {
        listener.onLoginStatusChanged(isLogined, fromCache);
    }
    final PluginProcessCallbackImpl outer;
    final LoginManager.LoginStatusChangedListener listener;
}

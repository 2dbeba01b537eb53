package com.baidu.bainuo.aps;

import com.baidu.cyvoto.aps.aidl.SharePluginCallback;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.plugin.api.SharePluginManager;

/**
 * AIDL stub that relays the four share events to the listener method of the same name, passing the
 * data unchanged.
 */
class PluginProcessCallbackImpl$3 extends SharePluginCallback.Stub {
    PluginProcessCallbackImpl$3(PluginProcessCallbackImpl outer, SharePluginManager.PluginShareResultListener listener) {
        this.outer = outer;
        this.listener = listener;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCancel(String data) {
        listener.onCancel(data);
    }

    @Override
    public void onComplete(String data) {
        listener.onComplete(data);
    }

    @Override
    public void onError(String data) {
        listener.onError(data);
    }

    @Override
    public void onItemClicked(String data) {
        listener.onItemClicked(data);
    }
    final PluginProcessCallbackImpl outer;
    final SharePluginManager.PluginShareResultListener listener;
}

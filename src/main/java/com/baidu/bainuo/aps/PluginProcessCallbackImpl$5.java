package com.baidu.bainuo.aps;

import com.baidu.android.app.account.plugin.PluginLoginParams;
import com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback;
import com.baidu.cyvoto.aps.aidl.SerialPluginLoginParams;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

class PluginProcessCallbackImpl$5 extends PluginLoginParamsCallback.Stub {
    PluginProcessCallbackImpl$5(PluginProcessCallbackImpl outer, PluginLoginParams pluginLoginParams) {
        this.outer = outer;
        this.pluginLoginParams = pluginLoginParams;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public SerialPluginLoginParams getRemotePluginLoginParams() {
        // Six fields are copied into a serializable form at each call, not at construction. Fields
        // of PluginLoginParams outside these six are not carried.
        SerialPluginLoginParams params = new SerialPluginLoginParams();
        params.setIntentFlags(pluginLoginParams.getIntentFlags());
        params.setLoginMode(pluginLoginParams.getLoginMode());
        params.setLoginPageAnim(pluginLoginParams.getLoginPageAnim());
        params.setLoginSrc(pluginLoginParams.getLoginSrc());
        params.setOauth(pluginLoginParams.getOauth());
        params.setPluginName(pluginLoginParams.getPluginName());
        return params;
    }
    final PluginProcessCallbackImpl outer;
    final PluginLoginParams pluginLoginParams;
}

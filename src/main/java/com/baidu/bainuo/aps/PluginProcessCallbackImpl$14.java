package com.baidu.bainuo.aps;

import com.baidu.bainuo.aps.aidl.HostInvokeCallback;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import org.json.JSONObject;

class PluginProcessCallbackImpl$14 extends HostInvokeCallback.Stub {
    PluginProcessCallbackImpl$14(PluginProcessCallbackImpl outer, JSONObject jsonObject) {
        this.outer = outer;
        this.jsonObject = jsonObject;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public String onResult() {
        // The JSON is serialized on every call, so later changes to the object are visible to
        // callers.
        return jsonObject.toString();
    }
    final PluginProcessCallbackImpl outer;
    final JSONObject jsonObject;
}

package com.baidu.bainuo.aps;

import com.baidu.android.app.account.plugin.AccountPluginManager;
import com.baidu.bainuo.aps.aidl.PluginGetBoxAccountListener;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import org.json.JSONException;
import org.json.JSONObject;

class PluginProcessCallbackImpl$8 extends PluginGetBoxAccountListener.Stub {
    PluginProcessCallbackImpl$8(PluginProcessCallbackImpl outer, AccountPluginManager.OnPluginGetBoxAccountListener listener) {
        this.outer = outer;
        this.listener = listener;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onSuccess(String jsonString) {
        try {
            // The JSON arrives as text. Both null text and unparsable text reach the listener as
            // null, so onSuccess is called in every case.
            listener.onSuccess(jsonString != null ? new JSONObject(jsonString) : null);
        } catch (JSONException e) {
            listener.onSuccess(null);
        }
    }

    @Override
    public void onFailed(int errorCode) {
        listener.onFailed(errorCode);
    }
    final PluginProcessCallbackImpl outer;
    final AccountPluginManager.OnPluginGetBoxAccountListener listener;
}

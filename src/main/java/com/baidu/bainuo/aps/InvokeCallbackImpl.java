/*
 * Receives plugin invocation results and only writes them to the error log under the "aps" tag.
 */
package com.baidu.bainuo.aps;

import android.util.Log;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.tuan.core.util.NoProguard;

/**
 * Logs the results of plugin invocations.
 */
public class InvokeCallbackImpl implements InvokeCallback ,NoProguard{

    public InvokeCallbackImpl() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onResult(int i, String result) {
        // The code and the result are joined with no separator, e.g. 0 and "ok" log as "0ok".
        Log.e("aps", i + result);
    }
}

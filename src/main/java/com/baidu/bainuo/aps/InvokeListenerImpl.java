/*
 * Implements InvokeListener as a no-op: every execute request gets null back.
 */
package com.baidu.bainuo.aps;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.tuan.core.util.NoProguard;

/**
 * Invoke listener that executes nothing.
 */
public class InvokeListenerImpl implements InvokeListener ,NoProguard{

    public InvokeListenerImpl() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public String onExecute(String s) {
        // The input string is never read; the answer is null for any value, null included.
        return null;
    }
}

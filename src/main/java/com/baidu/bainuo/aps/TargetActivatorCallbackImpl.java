/*
 * Gives the APS target activator a handler that declines every open failure. It returns false
 * whatever the target string and argument array are, reading neither of them.
 */
package com.baidu.bainuo.aps;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.aps.center.callback.TargetActivatorCallback;
import com.baidu.tuan.core.util.NoProguard;

/**
 * Target activator callback for APS; does not handle open failures.
 */
public class TargetActivatorCallbackImpl implements TargetActivatorCallback,NoProguard {

    public TargetActivatorCallbackImpl() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public boolean onHandleOpenFailed(String str, Object[] ojbectArr) {
        return false;
    }
}

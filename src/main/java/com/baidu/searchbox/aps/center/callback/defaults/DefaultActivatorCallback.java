package com.baidu.searchbox.aps.center.callback.defaults;

import com.baidu.searchbox.aps.center.callback.TargetActivatorCallback;

/** Used when the host names no activator callback: the host handles no failed open. */
public class DefaultActivatorCallback implements TargetActivatorCallback {
    @Override
    public boolean onHandleOpenFailed(String packageName, Object[] extObjs) {
        return false;
    }
}

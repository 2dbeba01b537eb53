package com.baidu.searchbox.aps.center.callback;

/**
 * The host's say when a plug-in can't be opened (TargetActivatorProxy asks it first); its class is
 * named by the meta-data "aps.plugin.callback.activator".
 */
public interface TargetActivatorCallback {
    /** True when the host handled the failed open of packageName itself. */
    boolean onHandleOpenFailed(String packageName, Object[] extObjs);
}

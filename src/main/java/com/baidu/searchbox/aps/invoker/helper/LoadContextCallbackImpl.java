/*
 * Finishes the invoke activity through its helper when loading the plug-in's context fails.
 */
package com.baidu.searchbox.aps.invoker.helper;

import com.baidu.searchbox.plugin.api.PluginInvoker;

/** A plug-in that does not load ends the invoke activity. */
class LoadContextCallbackImpl implements PluginInvoker.LoadContextCallback {
    final PluginInvokeActivityHelper helper;

    LoadContextCallbackImpl(PluginInvokeActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLoadContext(int statusCode) {
        // Only a status other than RESULT_OK finishes. On success the activity is left open.
        if (statusCode != PluginInvoker.RESULT_OK) {
            helper.handleFinishInCallback();
        }
    }
}

/*
 * Finishes the helper's invoke activity as soon as the plug-in answers.
 */
package com.baidu.searchbox.aps.invoker.helper;

import com.baidu.searchbox.plugin.api.InvokeCallback;

/** The plug-in's answer ends the invoke activity. */
class InvokeCallbackImpl implements InvokeCallback {
    final PluginInvokeActivityHelper helper;

    InvokeCallbackImpl(PluginInvokeActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(int statusCode, String result) {
        // Status code and result are ignored, so a failed call finishes exactly like a successful
        // one.
        helper.handleFinishInCallback();
    }
}

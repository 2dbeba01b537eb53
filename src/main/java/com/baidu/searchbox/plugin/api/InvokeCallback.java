package com.baidu.searchbox.plugin.api;

/**
 * The answer of a plug-in method that the host invoked (PluginInvoker.invokePlugin): 0 and the
 * method's result, else the code of why it did not run (see PluginInvoker).
 */
public interface InvokeCallback {
    void onResult(int statusCode, String result);
}

package com.baidu.searchbox.aps.invoker.process;

import com.baidu.searchbox.aps.invoker.callback.InvokerCallback;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/** Whether plug-ins run in a process of their own: the host's InvokerCallback says so. */
final class MegappUtils {

    private MegappUtils() {
    }

    static boolean isMegappSupported() {
        InvokerCallback callback = PluginInvoker.getInvokerCallback();
        return callback != null && callback.supportMultiProcess();
    }
}

package com.baidu.searchbox.aps.invoker.process;

import com.baidu.searchbox.aps.base.callback.ProcessCallback;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/**
 * The plug-in service's binder: a call from the other process runs here through PluginInvoker,
 * its binders turned back into the plug-in API's types by the host's ProcessCallback and its
 * answer made fit to travel back.
 */
class PluginBinderStub extends ServiceProxy2.PluginBinder {
    final PluginService service;

    PluginBinderStub(PluginService service) {
        this.service = service;
    }

    @Override
    public Object invokeHost(int version, String interfaceName, Class[] paramTypes, Object[] args, String pluginName) {
        ProcessCallback process = PluginInvoker.getProcessCallback();
        Object[] arguments = process == null ? args : process.deserializeObjectArray(args);
        Object result = PluginInvoker.invokeHost(version, interfaceName, paramTypes, arguments, pluginName);
        return process == null ? result : process.serializeObject(result);
    }
}

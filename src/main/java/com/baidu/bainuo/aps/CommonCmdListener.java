package com.baidu.bainuo.aps;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.center.callback.UICallback;
import com.baidu.searchbox.plugin.api.InvokeListener;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/**
 * A plug-in center command (cmd_list: the plug-in's class "pkg", its method, where the call comes
 * from and its parameters): a click calls that method of the command's plug-in through the
 * invoker; the answer goes to InvokeCallbackImpl, and the plug-in may ask the host through
 * InvokeListenerImpl.
 */
class CommonCmdListener implements UICallback.CommonCmd.OnClickListener {
    final UICallbackImpl callback;
    final String className;
    final String function;
    final String from;
    final String params;

    CommonCmdListener(UICallbackImpl callback, String className, String function, String from, String params) {
        this.callback = callback;
        this.className = className;
        this.function = function;
        this.from = from;
        this.params = params;
    }

    @Override
    public void onClick(UICallback.CommonCmd cmd) {
        PluginInvoker.invokePlugin(PluginManager.getAppContext(), cmd.getPackageName(), className + "." + function,
                from, params, null, new InvokeCallbackImpl(), new InvokeListener[] {new InvokeListenerImpl()}, 0, null);
    }
}

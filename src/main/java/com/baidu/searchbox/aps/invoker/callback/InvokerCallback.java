package com.baidu.searchbox.aps.invoker.callback;

import android.content.Context;

/**
 * 业务方需要实现并配置到manifest中的插件能力回调
 */
public abstract class InvokerCallback {

    /**
     * Key of the manifest meta-data entry under which the host declares its subclass of this
     * callback.
     */
    public static final String META_DATA_NAME = "aps.plugin.callback.invoker";

    /**
     * 是否支持多进程插件
     * @return 如果返回true，则表示支持多进程插件，反之不予支持。
     */
    public abstract boolean supportMultiProcess();

    /**
     * 接收插件回调，进行处理
     * @param version 当前版本号
     * @param interfaceName 接口类名
     * @param paramTypes 参数类型列表
     * @param args 参数列表
     * @param pluginName 插件名
     * @return 处理结果
     */
    public abstract Object onInvokeHostInHost(int version, String interfaceName,
                                              Class[] paramTypes, Object[] args, String pluginName);

    /**
     * 处理外部启动插件的行为
     */
    public boolean onInvokePluginInHost(Context context, String methodName, String params, String packageName) {
        // The default reports the external launch as not handled by the host.
        return false;
    }

    public void onUrlInvokePluginBefore(String packge, String method) {
        // do nothing.
    }

    /**
     * The default returns null, meaning the host adds no options.
     */
    public Object[] parseUrlInvokePluginOptionInHost(String packge, String method) {
        return null;
    }

}

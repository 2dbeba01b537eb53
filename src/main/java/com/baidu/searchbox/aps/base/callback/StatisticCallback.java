package com.baidu.searchbox.aps.base.callback;

import android.content.Context;

/**
 * 数据统计模块回调接口
 */
public interface StatisticCallback {
    /** * 该Callback对应的Meta-Data */
    String META_DATA_NAME = "aps.plugin.callback.statistic";

    /**
     * 向宿主中添加下载统计参数
     * @param context 宿主上下文
     * @param flag 事件类型
     * @param packageId 插件包名(唯一)
     * @return true-成功或不使用；false-失败，需要再次发送
     */
    boolean addDownloadStatisticInHost(Context context, int flag, String packageId, long time, String version);

    /**
     * 向宿主中添加开始下载统计参数
     * @param context 宿主上下文
     * @param flag 事件类型
     * @param packageId 插件包名(唯一)
     * @return true-成功或不使用；false-失败，需要再次发送
     */
    boolean addDownloadStartStatisticInHost(Context context, int flag, String packageId, long time);

    /**
     * 向宿主中添加安全校验统计参数
     * @param context 宿主上下文
     * @param flag 事件类型
     * @param packageId 插件包名(唯一)
     * @return true-成功或不使用；false-失败，需要再次发送
     */
    boolean addCheckDownloadApkStatisticInHost(Context context, int flag, String packageId, long time, String version,
        long installInterval);

    /**
     * 向宿主中添加安装统计参数
     * @param context 宿主上下文
     * @param flag 事件类型
     * @param packageId 插件包名(唯一)
     * @return true-成功或不使用；false-失败，需要再次发送
     */
    boolean addInstallStatisticInHost(Context context, int flag, String packageId, String extra, long time);

    /**
     * 向宿主中添加卸载统计参数
     * @param context 宿主上下文
     * @param flag 事件类型
     * @param packageId 插件包名(唯一)
     * @return true-成功或不使用；false-失败，需要再次发送
     */
    boolean addUninstallStatisticInHost(Context context, int flag, String packageId, long time);

    /**
     * Reports one call into a plugin, identified by package, class and method name, with the call
     * arguments as given and whether it succeeded. Unlike the methods above, no meaning is stated
     * for the return value, so false here is not described as a request to resend.
     */
    boolean addInvokePluginStatisticInHost(Context context, int flag, String packageId, String className,
                                           String methodName, int callingType, Object[] params, boolean isSuccess,
                                           long invokeInterval);
}

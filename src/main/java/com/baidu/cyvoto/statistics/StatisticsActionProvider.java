/*
 * Creates the statistics action service once and caches it. In the main process it wraps the
 * application's statistics service in a LocalStatisticsService; elsewhere it uses a
 * RemoteStatisticsService that forwards requests. The requested name is ignored.
 */
package com.baidu.cyvoto.statistics;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceFactory;

/**
 * 统计服务转接实现
 * 如果是主进程，则返回直接调用的服务
 * 如果不是主进程，则使用跨进程调用
 */
public class StatisticsActionProvider implements ActionServiceFactory {

    /**
     * Stays null until the first createService call, and is never replaced after that.
     */
    private ActionService actionHandler = null;

    @Override
    public synchronized ActionService createService(String name) {
        // The method is synchronized, so concurrent first calls build only one handler, and each
        // later call returns it.
        if (actionHandler != null) {
            return actionHandler;
        } else if (ServiceBridge.getInstance().isMainProcess()) {
            // 如果是主进程，则直接注册本地的服务，这样可以有效的避免远程服务对象的创建
            actionHandler = new LocalStatisticsService(
                    BNApplication.getInstance().getServiceManager().createStatisticsService())
                    .getActionDispatcher();
        } else {
            // 如果不是主进程，则注册远程服务
            actionHandler = new RemoteStatisticsService().getActionDispatcher();
        }
        // The same instance is returned for every name on every call after the first.
        return actionHandler;
    }
}

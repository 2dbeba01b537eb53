/*
 * Builds the component-manager bridge service once and then keeps returning it. In the main
 * process it takes the bridge of a MajorCompManager built from the base context and the service
 * manager's config and statistics; in any other process it takes the bridge of a MinorCompManager,
 * which forwards requests to the main process.
 */
package com.baidu.cyvoto.component.servicebridge.compmanager;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceFactory;

/**
* 根据当前进程创建主进程或子进程的组件管理桥接服务。
*
*/
public class ActionProvider implements ActionServiceFactory {

    ActionService cachedAction;

    /**
     * The method is synchronized so two threads making the first call cannot each build a manager;
     * once cachedAction is set, the cached instance returns at once.
     */
    @Override
    public synchronized ActionService createService(String param) {
        if(cachedAction!=null) {
            return cachedAction;
        }
        if(ServiceBridge.getInstance().isMainProcess()) {
            cachedAction = new MajorCompManager(ServiceBridge.getInstance().getBaseContext(),
                    ServiceManager2.getInstance().getCompConfig() ,
                    ServiceManager2.getInstance().getStatistics()).getBridge();
        } else {
            cachedAction = new MinorCompManager(ServiceManager2.getInstance().getCompConfig()).getBridge();
        }
        return cachedAction!=null?cachedAction:null;
    }
}

/*
 * Builds the config bridge's action service once and returns that same instance on every later
 * call. The first call picks a main-process service, built from ServiceManager2's MApi service and
 * environment type, or a secondary-process service otherwise.
 */
package com.baidu.cyvoto.component.servicebridge.config;

import android.content.Context;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceFactory;

public class DefaultActionFactory implements ActionServiceFactory {

    private final Context context;
    private ActionService cachedAction = null;

    public DefaultActionFactory(Context context) {
        this.context = context;
    }

    @Override
    public ActionService createService(String scheme) {
        // The cached instance is reused on every call, so the process-type check and service
        // construction happen only on the first call.
        if (cachedAction != null) {
            return cachedAction;
        }
        if (ServiceBridge.getInstance().isMainProcess()) {
            cachedAction = new MajorConfigTransferService(context, ServiceManager2.getInstance().getMApiService(),
                    ServiceManager2.getInstance().getEnvType()).getAction();
        } else {
            cachedAction = new MinorConfigTransferService().getConfigAction();
        }
        return cachedAction;
    }
}

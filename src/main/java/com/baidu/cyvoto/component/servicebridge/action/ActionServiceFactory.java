/*
 * Creates the ActionService that handles calls for a registered service name.
 */
package com.baidu.cyvoto.component.servicebridge.action;

public interface ActionServiceFactory {

    /**
     * 根据服务名称获取对应服务
     *
     * @param service
     * @return
     */
    ActionService createService(String service);
}

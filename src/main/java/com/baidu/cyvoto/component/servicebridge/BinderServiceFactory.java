package com.baidu.cyvoto.component.servicebridge;

/**
 * Creates, in a process other than the main one, the side of a main-process service.
 */
public interface BinderServiceFactory<T extends RemoteService> {
    T createRemoteService();
}

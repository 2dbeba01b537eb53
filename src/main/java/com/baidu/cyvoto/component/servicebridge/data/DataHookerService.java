/*
 * Shared contract of the main-process service and the minor-process proxy, letting DataBridge call
 * either without checking its process.
 */
package com.baidu.cyvoto.component.servicebridge.data;

interface DataHookerService {
    void registerDataHooker(AsyncDataHooker asyncDataHooker);

    void firePropertyChange(String tag, byte[] value);

    void firePropertyChange(String tag, String property, byte[] value);

    void addAsyncDataHookerInterceptor(AsyncDataHookerInterceptor interceptor);

    boolean hasRemoteDataReceiver();
}

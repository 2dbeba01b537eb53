/*
 * Supplies hookers for a tag: the first method is asked before registered hookers, the Alt method
 * after them.
 */
package com.baidu.cyvoto.component.servicebridge.data;

public interface AsyncDataHookerInterceptor {

    AsyncDataHooker getInterceptedHooker(String tag, boolean isCalledFromMainProcess);

    AsyncDataHooker getInterceptedHookerAlt(String tag, boolean isCalledFromMainProcess);
}

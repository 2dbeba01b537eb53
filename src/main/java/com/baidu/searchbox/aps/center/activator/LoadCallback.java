/*
 * Receives a load's result together with the parameter types and arguments used for it.
 */
package com.baidu.searchbox.aps.center.activator;

public interface LoadCallback {
    public void onLoaded(Object result, Class[] parameterTypes, Object[] args);
}

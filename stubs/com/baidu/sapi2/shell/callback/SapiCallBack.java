/*
 * Stands in for the pass sign-in SDK (com.baidu.sapi2), which no registry serves: the older callback
 * of its passport requests (a sign-in with a dynamic password).
 */
package com.baidu.sapi2.shell.callback;

public interface SapiCallBack<R> {
    void onSuccess(R response);

    void onNetworkFailed();

    void onSystemError(int errorCode);
}

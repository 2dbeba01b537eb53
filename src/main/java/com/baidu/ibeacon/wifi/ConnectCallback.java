/*
 * Receives the outcome of a connect attempt as a success flag plus an exception.
 */
package com.baidu.ibeacon.wifi;

public interface ConnectCallback {
    void callback(boolean connectSuccess, Exception exception);
}

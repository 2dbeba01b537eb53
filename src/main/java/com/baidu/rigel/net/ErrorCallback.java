package com.baidu.rigel.net;

/**
 * Receives the failure of a request on the main thread.
 */
public interface ErrorCallback {
    void onError(RequestError error);
}

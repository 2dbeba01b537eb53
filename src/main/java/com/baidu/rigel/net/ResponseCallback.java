package com.baidu.rigel.net;

/**
 * Receives the result of a request on the main thread.
 */
public interface ResponseCallback {
    void onResponse(Object response);
}

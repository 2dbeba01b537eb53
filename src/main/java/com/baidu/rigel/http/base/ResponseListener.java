package com.baidu.rigel.http.base;

/**
 * Receives the parsed response of a requester on the main thread; null when the reply could not
 * be parsed.
 */
public interface ResponseListener {
    void onResponse(Response response);
}

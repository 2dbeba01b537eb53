package com.baidu.rigel.http;

import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

/**
 * A screen's request callback: the finished response arrives in onRequestComplete.
 */
public interface RequestListener extends ResponseListener {
    void onRequestComplete(Response response);

    @Override
    default void onResponse(Response response) {
        onRequestComplete(response);
    }
}

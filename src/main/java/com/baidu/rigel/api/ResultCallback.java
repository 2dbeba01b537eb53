/*
 * Receives the chat request whose result has arrived.
 */
package com.baidu.rigel.api;

import com.baidu.rigel.model.ChatRequest;

/**
 * 请求结果回调
 */
public interface ResultCallback {

    void onResult(ChatRequest cbr);

}

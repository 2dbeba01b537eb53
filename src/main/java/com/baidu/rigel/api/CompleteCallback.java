/*
 * Called when a chat request has finished, with that same request passed back.
 */
package com.baidu.rigel.api;

import com.baidu.rigel.model.ChatRequest;

/**
 * 请求完成回调
 */
public interface CompleteCallback {

    void onComplete(ChatRequest cbr);


}

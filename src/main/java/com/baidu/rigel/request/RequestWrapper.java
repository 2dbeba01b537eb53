/*
 * Marker object that keeps a chat request together with the dispatcher that owns it.
 */
package com.baidu.rigel.request;

import com.baidu.rigel.model.ChatRequest;
import com.baidu.rigel.api2.Marker;

class RequestWrapper implements Marker {

    final RequestDispatcher owner;

    final ChatRequest callback;

    RequestWrapper(RequestDispatcher owner, ChatRequest callback) {
        this.owner = owner;
        this.callback = callback;
    }

}

/*
 * Listener for the reply to the request for an upload address. On success it moves the message's
 * progress on, tells the screen with event 201, and passes the kept bytes with the reply's url and
 * token to the byte upload. A null or failed reply marks the message failed.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.bridgeclient.request.UploadResult;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

/**
 * First step of sending a picture: the upload address came back, so the bytes are uploaded next.
 * A failure marks the message failed.
 */
class ChatMediaUploadCallback implements ResponseListener {
    final SendMessageLogic logic;
    final ChatInformation message;
    final ChatSession session;
    final byte[] data;
    final String bcsName;

    ChatMediaUploadCallback(SendMessageLogic logic, ChatInformation message, ChatSession session, byte[] data,
            String bcsName) {
        this.logic = logic;
        this.message = message;
        this.session = session;
        this.data = data;
        this.bcsName = bcsName;
    }

    @Override
    public void onResponse(Response response) {
        if (response != null && response.isSuccess()) {
            // A successful reply must be an UploadResult or this cast throws; its url and token
            // say where the bytes go and with what.
            UploadResult result = (UploadResult) response;
            logic.applyRandomOffset(message, 0, 11);
            logic.postMessageEvent(201, message);
            logic.uploadBytes(session, message, data, bcsName, result.url, result.token);
        } else {
            logic.markSendFailed(message);
        }
    }
}

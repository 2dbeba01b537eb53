/*
 * Listener for the byte upload's reply. On success it moves the message's progress on, tells the
 * screen with event 201, and passes the file key, token and the reply's text to sendRemoteFile. A
 * null or failed reply marks the message failed.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

/**
 * Second step of sending a picture: the bytes are uploaded, so the server is told the file's
 * status with the upload's reply.
 */
class FileUploadCallback implements ResponseListener {
    final SendMessageLogic logic;
    final ChatInformation message;
    final ChatSession session;
    final String key;
    final String token;

    FileUploadCallback(SendMessageLogic logic, ChatInformation message, ChatSession session, String key,
            String token) {
        this.logic = logic;
        this.message = message;
        this.session = session;
        this.key = key;
        this.token = token;
    }

    @Override
    public void onResponse(Response response) {
        if (response != null && response.isSuccess()) {
            logic.applyRandomOffset(message, 92, 5);
            logic.postMessageEvent(201, message);
            // The reply's text goes on unparsed, just as getContent keeps it from the server.
            logic.sendRemoteFile(session, message, key, token, response.getContent());
        } else {
            logic.markSendFailed(message);
        }
    }
}

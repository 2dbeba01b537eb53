/*
 * Listener for the reply to telling the server about the uploaded file. On success it counts one
 * more unread for the session, moves the message's progress on and tells the screen with event
 * 201. It then sends a CommuteRequest with the remote file id, token and content, whose result
 * MediaSendCallback handles. A null or failed reply marks the message failed.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.bridgeclient.request.CommuteRequest;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

/**
 * Third step of sending a picture: the file is known to the server, so the picture message goes
 * out to the agent.
 */
class ChatUploadCallback implements ResponseListener {
    final SendMessageLogic logic;
    final ChatSession session;
    final ChatInformation message;
    final String remoteFileId;
    final String token;
    final String content;

    ChatUploadCallback(SendMessageLogic logic, ChatSession session, ChatInformation message, String remoteFileId,
            String token, String content) {
        this.logic = logic;
        this.session = session;
        this.message = message;
        this.remoteFileId = remoteFileId;
        this.token = token;
        this.content = content;
    }

    @Override
    public void onResponse(Response response) {
        if (response != null && response.isSuccess()) {
            // The count is raised before the CommuteRequest is sent, so it stays raised even if
            // that last step fails.
            session.unreadCount++;
            logic.applyRandomOffset(message, 96, 4);
            logic.postMessageEvent(201, message);
            new CommuteRequest(message, session, remoteFileId, token, content)
                    .execute(new MediaSendCallback(logic, message));
        } else {
            logic.markSendFailed(message);
        }
    }
}

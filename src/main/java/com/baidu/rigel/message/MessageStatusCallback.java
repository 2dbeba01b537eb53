package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.util.ChatStatsTracker;

/**
 * Result of sending a text or voice message: status 1 when the server took it, 2 otherwise. The
 * screen is told (event 202) and the status stored.
 */
class MessageStatusCallback implements ResponseListener {
    final SendMessageLogic logic;
    final ChatInformation message;

    MessageStatusCallback(SendMessageLogic logic, ChatInformation message) {
        this.logic = logic;
        this.message = message;
    }

    @Override
    public void onResponse(Response response) {
        if (response != null && response.isSuccess()) {
            message.status = 1;
            ChatStatsTracker.getInstance().finishTransition((int) message.getMsgDbId());
        } else {
            message.status = 2;
        }
        logic.postMessageEvent(202, message);
        DbManager.getInstance().updateStatusAndTime(message.getMsgDbId(), message.status);
    }
}

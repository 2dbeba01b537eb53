package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

/**
 * Last step of sending a picture or a voice: the message reached the agent (status 1, a picture
 * at 100 %), or it failed.
 */
class MediaSendCallback implements ResponseListener {
    final SendMessageLogic logic;
    final ChatInformation message;

    MediaSendCallback(SendMessageLogic logic, ChatInformation message) {
        this.logic = logic;
        this.message = message;
    }

    @Override
    public void onResponse(Response response) {
        if (response != null && response.isSuccess()) {
            if (message.getImageItem() != null) {
                message.getImageItem().status = 100;
            }
            message.status = 1;
            logic.postMessageEvent(201, message);
            DbManager.getInstance().updateStatusAndTime(message.getMsgDbId(), message.status);
        } else {
            logic.markSendFailed(message);
        }
    }
}

/*
 * Upload progress listener for one picture message that maps the bytes written onto the image
 * item's status and tells the screen with event 201.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.http.base.ProgressListener;

/**
 * Shows a picture's upload progress on its row: the byte upload fills 11 % to 91 %.
 */
class MessageRefHolder implements ProgressListener {
    final SendMessageLogic logic;
    final ChatInformation message;

    MessageRefHolder(SendMessageLogic logic, ChatInformation message) {
        this.logic = logic;
        this.message = message;
    }

    @Override
    public void onProgress(long written, long total) {
        if (total > 0 && message.getImageItem() != null) {
            // Multiplying before dividing keeps whole percents: 512 of 1024 bytes gives 11 + 40 =
            // 51. The total check above avoids dividing by zero.
            message.getImageItem().status = 11 + (int) (80 * written / total);
            logic.postMessageEvent(201, message);
        }
    }
}

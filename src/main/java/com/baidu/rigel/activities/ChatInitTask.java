/*
 * Runnable that runs the chat screen's setup, so the setup can be posted to a handler.
 */
package com.baidu.rigel.activities;

/**
 * 初始化聊天
 * 
 */
class ChatInitTask implements Runnable {

    final ChatActivity activity;

    ChatInitTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.initChat();
    }

}

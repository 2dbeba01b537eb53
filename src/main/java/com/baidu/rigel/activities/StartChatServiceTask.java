/*
 * Runnable that starts the chat background service from the chat screen.
 */
package com.baidu.rigel.activities;

import android.content.Intent;

import com.baidu.rigel.bridgeclient.service.ChatService;

/**
 * 启动service
 * 
 */
class StartChatServiceTask implements Runnable {

    final ChatActivity activity;

    StartChatServiceTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent(activity, ChatService.class);
        // The type extra 2 is stored as an int, so the service has to read it with an int getter
        // to see it.
        i.putExtra("type", 2);
        this.activity.startService(i);

    }

}

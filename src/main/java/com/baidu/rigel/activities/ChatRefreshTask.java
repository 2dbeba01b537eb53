/*
 * Runnable that refreshes the chat screen in a fixed order: the session first, then the views,
 * then the message list.
 */
package com.baidu.rigel.activities;

/**
 * 刷新界面
 * 
 */
class ChatRefreshTask implements Runnable {

    final ChatActivity activity;

    ChatRefreshTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshSession();
        this.activity.refreshViews();
        this.activity.refreshMessages();
    }

}

package com.baidu.rigel.chat;

import com.baidu.rigel.chat2.ChatInformation;

/**
 * Told when a hint row of the conversation is tapped.
 */
public interface OnHintClickListener {
    void onHintClick(ChatInformation message);
}

package com.baidu.rigel.chat;

import com.baidu.rigel.chat2.ChatInformation;

/**
 * Sends a message again when its retry button is tapped.
 */
public interface ResendListener {
    void onResend(ChatInformation message);
}

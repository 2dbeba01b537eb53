/*
 * Callbacks a chat screen receives: a start signal, and messages that carry a tag, a label and a
 * size.
 */
package com.baidu.rigel.activities;

/**
 * 消息回调
 * 
 */

public interface ChatCallback {

    void onStart();

    void onMessage(String tag, String label, int size);

}

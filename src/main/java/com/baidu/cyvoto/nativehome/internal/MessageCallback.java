/*
 * Single-method callback that receives a message as an untyped Object.
 */
package com.baidu.cyvoto.nativehome.internal;

public interface MessageCallback {
    void handleMessage(Object msg);
}

/*
 * A Messenger.MessageEvent whose payload is a plain String, passed unchanged to the base
 * constructor.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class RecommendLoadEvent extends Messenger.MessageEvent<String> {
    public RecommendLoadEvent(String data) {
        super(data);
    }
}

/*
 * Passes an empty Serializable LikeRefreshedData unchanged to the Messenger.MessageEvent
 * constructor; no fields are carried.
 */
package com.baidu.cyvoto.nativehome.like.liketips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class LikeRefreshedEvent extends Messenger.MessageEvent<LikeRefreshedEvent.LikeRefreshedData> {
    public LikeRefreshedEvent(LikeRefreshedData data) {
        super(data);
    }

    public static class LikeRefreshedData implements Serializable {

    }
}

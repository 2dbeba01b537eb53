/*
 * Message event carrying an empty serializable LikeRefreshedData; with no fields in the payload,
 * receivers can only react to the event arriving.
 */
package com.baidu.cyvoto.nativehome.travel.like.liketips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class LikeRefreshedEvent
        extends Messenger.MessageEvent<LikeRefreshedEvent.LikeRefreshedData> {

    public LikeRefreshedEvent(LikeRefreshedData refreshedData) {
        super(refreshedData);
    }

    public static class LikeRefreshedData implements Serializable {
    }
}

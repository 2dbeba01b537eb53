/*
 * Message event whose protected constructor passes null to the superclass; its
 * LikeRefreshNoticeData type holds a single show flag defaulting to false.
 */
package com.baidu.cyvoto.nativehome.travel.like.liketips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class LikeRefreshNoticeEvent
        extends Messenger.MessageEvent<LikeRefreshNoticeEvent.LikeRefreshNoticeData> {

    protected LikeRefreshNoticeEvent() {
        super(null);
    }

    public static class LikeRefreshNoticeData implements Serializable {
        public boolean show;
    }
}

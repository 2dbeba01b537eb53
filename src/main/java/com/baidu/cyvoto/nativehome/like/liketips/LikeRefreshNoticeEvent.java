/*
 * A Messenger.MessageEvent typed on LikeRefreshNoticeData, a single boolean show; the protected
 * constructor always passes null as the payload.
 */
package com.baidu.cyvoto.nativehome.like.liketips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class LikeRefreshNoticeEvent extends Messenger.MessageEvent<LikeRefreshNoticeEvent.LikeRefreshNoticeData> {
    protected LikeRefreshNoticeEvent() {
        super(null);
    }

    public static class LikeRefreshNoticeData implements Serializable {
        /**
         * Defaults to false until it is assigned.
         */
        public boolean show;
    }
}

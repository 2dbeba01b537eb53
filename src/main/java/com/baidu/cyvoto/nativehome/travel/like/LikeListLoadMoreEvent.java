/*
 * Message event whose protected constructor always passes null, so the empty LikeListLoadMoreData
 * type is never filled here.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class LikeListLoadMoreEvent
        extends Messenger.MessageEvent<LikeListLoadMoreEvent.LikeListLoadMoreData> {
    protected LikeListLoadMoreEvent() {
        super(null);
    }


    public static class LikeListLoadMoreData {
    }

}

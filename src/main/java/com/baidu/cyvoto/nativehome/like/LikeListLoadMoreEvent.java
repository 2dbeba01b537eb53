/*
 * A Messenger.MessageEvent typed on an empty LoadMoreData; the protected constructor always passes
 * null as its payload.
 */
package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class LikeListLoadMoreEvent extends Messenger.MessageEvent<LikeListLoadMoreEvent.LoadMoreData> {
    protected LikeListLoadMoreEvent() {
        super(null);
    }

    public static class LoadMoreData {
    }
}

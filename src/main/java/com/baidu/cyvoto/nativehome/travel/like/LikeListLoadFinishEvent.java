/*
 * Message event whose LikeListLoadFinishData payload declares no fields, so the event type itself
 * is the whole signal.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class LikeListLoadFinishEvent
        extends Messenger.MessageEvent<LikeListLoadFinishEvent.LikeListLoadFinishData> {
    public LikeListLoadFinishEvent(LikeListLoadFinishData loadFinishData) {
        super(loadFinishData);
    }


    public static class LikeListLoadFinishData {
    }
}

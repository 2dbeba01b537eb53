/*
 * Wraps a LoadFinishData instance, which has no fields, in a Messenger.MessageEvent by handing it
 * straight to the base constructor.
 */
package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

/**
 * like列表loading动画关闭事件 <p>
 */
public class LikeListLoadFinishEvent extends Messenger.MessageEvent<LikeListLoadFinishEvent.LoadFinishData> {
    public LikeListLoadFinishEvent(LoadFinishData data) {
        super(data);
    }

    public static class LoadFinishData {
    }
}

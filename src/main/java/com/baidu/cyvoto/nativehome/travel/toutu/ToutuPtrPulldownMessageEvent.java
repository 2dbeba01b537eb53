/*
 * Message event whose protected constructor always passes null; its PullData type declares a
 * single int, pulledPx, defaulting to 0.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ToutuPtrPulldownMessageEvent
        extends Messenger.MessageEvent<ToutuPtrPulldownMessageEvent.PullData> {
    protected ToutuPtrPulldownMessageEvent() {
        super(null);
    }

    public static class PullData implements Serializable {
        public int pulledPx;
    }
}

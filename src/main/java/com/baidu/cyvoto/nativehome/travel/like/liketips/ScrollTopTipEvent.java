/*
 * Message event with no payload: the protected constructor always passes null, and
 * ScrollTopTipData declares no fields.
 */
package com.baidu.cyvoto.nativehome.travel.like.liketips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ScrollTopTipEvent
        extends Messenger.MessageEvent<ScrollTopTipEvent.ScrollTopTipData> {
    protected ScrollTopTipEvent() {
        super(null);
    }

    public static class ScrollTopTipData implements Serializable {

    }
}

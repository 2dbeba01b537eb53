/*
 * A Messenger.MessageEvent typed on an empty ScrollTopTipData; the protected constructor always
 * passes null as its payload.
 */
package com.baidu.cyvoto.nativehome.like.liketips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ScrollTopTipEvent extends Messenger.MessageEvent<ScrollTopTipEvent.ScrollTopTipData> {
    protected ScrollTopTipEvent() {
        super(null);
    }

    public static class ScrollTopTipData implements Serializable {
    }
}

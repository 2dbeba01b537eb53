/*
 * Passes a PullData holding a single int pixel distance to the Messenger.MessageEvent constructor.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * 头屠相关事件 <p>
 */
public class ToutuPtrPulldownMessageEvent extends Messenger.MessageEvent<ToutuPtrPulldownMessageEvent.PullData> {
    public ToutuPtrPulldownMessageEvent(PullData data) {
        super(data);
    }

    public static class PullData implements Serializable {
        public int pulledPx;

        /**
         * Leaves pulledPx at 0.
         */
        public PullData() {

        }

        /**
         * Stores the value unchanged; negative values are not rejected.
         */
        public PullData(int pulledPx) {
            this.pulledPx = pulledPx;
        }
    }
}

/*
 * Sends a MoveData pair, a float offset and an int position, through the Messenger.MessageEvent
 * constructor.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ToutuKkMoveMessageEvent extends Messenger.MessageEvent<ToutuKkMoveMessageEvent.MoveData> {
    public ToutuKkMoveMessageEvent(MoveData data) {
        super(data);
    }

    public static class MoveData implements Serializable {
        public float positionOffset;
        public int position;

        /**
         * Leaves positionOffset at 0f and position at 0.
         */
        public MoveData() {

        }

        /**
         * Takes the offset first and the position second, so callers must keep that order.
         */
        public MoveData(float positionOffset, int position) {
            this.positionOffset = positionOffset;
            this.position = position;
        }
    }
}

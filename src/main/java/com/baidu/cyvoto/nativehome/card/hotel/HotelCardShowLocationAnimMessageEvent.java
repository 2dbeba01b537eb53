/*
 * Event that carries a View reference inside a payload class declared Serializable, passing that
 * payload unchanged to the Messenger.MessageEvent superclass.
 */
package com.baidu.cyvoto.nativehome.card.hotel;

import android.view.View;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * show
 *
 */
public class HotelCardShowLocationAnimMessageEvent extends Messenger.MessageEvent<HotelCardShowLocationAnimMessageEvent.ShowLocationAnim> {
    public HotelCardShowLocationAnimMessageEvent(ShowLocationAnim data) {
        super(data);
    }

    public static class ShowLocationAnim implements Serializable {
        public View mLocationView;

        /**
         * Stores the given view as is; no null check is made.
         */
        public ShowLocationAnim(View location) {
            mLocationView = location;
        }
    }
}

/*
 * Message event carrying a LikeListRefreshData payload with no fields; the constructor forwards
 * its argument unchanged to the superclass.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class LikeListRefreshEvent
        extends Messenger.MessageEvent<LikeListRefreshEvent.LikeListRefreshData> {
    public LikeListRefreshEvent(LikeListRefreshData refreshData) {
        super(refreshData);
    }


    public static class LikeListRefreshData {
    }
}

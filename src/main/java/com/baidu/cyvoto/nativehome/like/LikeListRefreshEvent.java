/*
 * Hands a RefreshData instance, which has no fields, unchanged to the Messenger.MessageEvent
 * constructor as the event payload.
 */
package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class LikeListRefreshEvent extends Messenger.MessageEvent<LikeListRefreshEvent.RefreshData> {
    public LikeListRefreshEvent(RefreshData data) {
        super(data);
    }

    public static class RefreshData {
    }
}

/*
 * Event whose Serializable payload is one boolean flag, passed unchanged to the
 * Messenger.MessageEvent superclass.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * 好友动态popup show/hide
 *
 */
public class FriendPopupShowEvent extends Messenger.MessageEvent<FriendPopupShowEvent.NoticeData> {
    public FriendPopupShowEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        /**
         * Public and mutable; its value is whatever the constructor received.
         */
        public boolean showFriend;

        public NoticeData(boolean showFriend) {
            this.showFriend = showFriend;
        }
    }
}

/*
 * Messenger event whose serializable payload is one int. ActionBarViewImpl passes that int
 * straight to setVisibility on its empty-data cover, so it must be a View visibility constant.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * Actionbar 空白页覆盖层是否可见
 */
public class ActionBarEmptyCoverMessageEvent extends Messenger.MessageEvent<ActionBarEmptyCoverMessageEvent.NoticeData> {


    public ActionBarEmptyCoverMessageEvent(NoticeData data) {
        super(data);
    }


    public static class NoticeData implements Serializable {
        public int visible;

        public NoticeData(int visible) {
            this.visible = visible;
        }
    }
}

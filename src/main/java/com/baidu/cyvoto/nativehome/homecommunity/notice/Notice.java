/*
 * Holds one bulletin payload: an array of notice items, each with title, content and publish-time
 * strings, plus a schema link and an isAuthor flag.
 */
package com.baidu.cyvoto.nativehome.homecommunity.notice;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 物业公告
 */

public class Notice implements KeepAttr, Serializable {

    public static class BulletinListItem implements KeepAttr, Serializable {
        /**
         * 标题
         */
        public String title;
        /**
         * 内容
         */
        public String content;
        /**
         * 发布时间
         */
        public String pushTime;
    }

    public int isAuthor;
    public BulletinListItem[] list;
    public String schema;
}

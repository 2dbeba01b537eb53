/*
 * Comment data returned by the detail load: an overall score, the text, online pictures each with
 * an id and two sizes of URL, and per-item scores with a name and message. The controller sets it
 * to null when the doc endpoint is used.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentCreateUGCBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 9221248716299096572L;

    public int score;
    public String content;
    public OnlinePicUrl[] pics;
    public WenQuanScore[] subitem_score;

    public class WenQuanScore implements KeepAttr, Serializable {
        private static final long serialVersionUID = -6807469153104830920L;

        public int itemid;
        public int score;
        public String name;
        public String msg;
    }

    public class OnlinePicUrl implements KeepAttr, Serializable {
        private static final long serialVersionUID = -4989216901244371005L;

        public String picId;
        public String tinyPicUrl;
        public String bigPicUrl;
    }
}

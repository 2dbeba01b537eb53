/*
 * Single comment row plus view state: score, user flags, nickname, text, an int update time,
 * replies, picture URLs and a label offset. The status and hideBottomLine fields start as NORMAL
 * and false.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentListItemBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 8348170486287452160L;

    public static enum BeanTrimStatus {
        NORMAL, TRIMED, EXPAND
    }

    public int score;
    public int superior;
    public int isuser;
    public String nickname;
    public String content;
    public int update_time;
    public BeanTrimStatus status = BeanTrimStatus.NORMAL;
    public boolean hideBottomLine = false;
    public CommentReplayBean[] reply;
    public CommentPicUrlBean[] pic_url;
    public SpanBean label_offset;
}

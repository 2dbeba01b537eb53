/*
 * Serializable reply record with public fields: cmt_id and reply_id, bduid and nickname, the
 * parent reply's id, nickname and uid, content, create and update times, and status and type
 * codes.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentReplayBean implements KeepAttr,Serializable {
    private static final long serialVersionUID = -2579153535764924519L;
    public long cmt_id;
    public int status;
    public CommentListItemBean.BeanTrimStatus status2;
    public String reply_id;
    public long bduid;
    public String nickname;
    public String parent_replyid;
    public String parent_nickname;
    public String parent_uid;
    public String content;
    public long create_time;
    public long update_time;
    public int type;
}

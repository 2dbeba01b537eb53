/*
 * Plain serializable pair of a picture URL and a picture id, carried as the data of
 * CommentCreateUploadNetResult.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentCreateUploadResult implements KeepAttr, Serializable {
    private static final long serialVersionUID = 479275314619969852L;

    public String picUrl;
    public String picId;
}

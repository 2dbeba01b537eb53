/*
 * Serializable pair of picture URLs, a small one and a large one, with public fields.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentPicUrlBean implements KeepAttr,Serializable {
    private static final long serialVersionUID = 1366066632842704799L;
    public String tinyPicUrl;
    public String bigPicUrl;
}

/*
 * Serializable holder pairing a list of upload thumbnails with an int position, with no behaviour
 * of its own.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;
import java.util.List;

public class CommentCreateOverBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 752294922914923997L;

    public int position;
    public List<UploadThumbBean> thumbBeans;
}

/*
 * Serializable pairing of an int position with a list of URL strings, all public fields.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;
import java.util.List;

public class CommentListOverBean implements KeepAttr,Serializable{
    private static final long serialVersionUID = -8726347208126199128L;
    public int position;
    public List<String> overUrls;
}

/*
 * Bean holding a title and a tiny image string, filled from data.item of either load response.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CommentCreateTuanBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1797286876190789632L;

    public String title_high_price;
    public String tiny_image;
}

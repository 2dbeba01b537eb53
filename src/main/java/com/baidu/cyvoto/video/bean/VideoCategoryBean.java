/*
 * Serializable category item with an id and title, exposed only through getters.
 */
package com.baidu.cyvoto.video.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class VideoCategoryBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    private String categoryId;
    private String title;

    public String getTitle() {
        return title;
    }

    public String getCategoryId() {
        return categoryId;
    }
}

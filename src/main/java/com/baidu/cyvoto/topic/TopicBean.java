/*
 * Serializable data for one topic: its id, title, banner image, description, short title, list of
 * Groupon items, paging flag and share flag. TopicModel and the topic views read these fields.
 */
package com.baidu.cyvoto.topic;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;

/**
 * @Description 专题
 */

public class TopicBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 6651742267372267282L;

    public long special_id;

    public String special_title;

    public String special_image;

    public String special_desc;

    public String min_title;

    public String special_s;
    public String wap_url;
    public Groupon[] special_list;

    /**
     * The value 1 means the server has another page; TopicModel passes this on as its has-more
     * flag.
     */
    public int hasmore;
    public String share_display;
}

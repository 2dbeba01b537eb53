/*
 * Holds a post's text and image strings; QuestionView serializes one to JSON as the publish
 * request's content.
 */
package com.baidu.cyvoto.community.publisher.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.util.List;

public class PostContent implements KeepAttr {

    public String text;
    public List<String> images;

    public PostContent(String message, List<String> images) {
        this.text = message;
        this.images = images;
    }
}

/*
 * Carries the publish request fields; QuestionView sets title, JSON content, scene and post types
 * and a comma-joined tag string, leaving push and anonymity at 0.
 */
package com.baidu.cyvoto.community.publisher.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

public class PostParams implements KeepAttr {
    public String title;
    public String content;
    public int sceneType;
    public int postType;
    public int isPush = 0;
    public int isAnonymity = 0;
    public String tagType;

    public int isReply;
    public String questionId;
    public String questionCommunityId;
}

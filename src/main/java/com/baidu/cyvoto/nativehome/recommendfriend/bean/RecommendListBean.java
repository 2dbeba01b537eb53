/*
 * A Serializable record of one recommended entry, with string fields, an int followed state and a
 * loading flag that starts false.
 */
package com.baidu.cyvoto.nativehome.recommendfriend.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

/**
 * 推荐给你
 */
public class RecommendListBean implements KeepAttr,Serializable {

    public boolean isLoading = false;
    public String uid;
    public String pic;
    public String title;
    public String subhead;
    public String schema;
    public String recommendSource;
    public int isFollowed;

}

package com.baidu.cyvoto.social;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

/**
 * A row of the find friend page: someone recommended to follow.
 */
public class FindFriendRecommendListItemBaseBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String pic;
    public String title;
    public String subhead;
    public String schema;
    public String recommendSource;
    public int isFollowed;
}

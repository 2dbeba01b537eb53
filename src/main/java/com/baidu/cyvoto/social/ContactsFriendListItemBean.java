package com.baidu.cyvoto.social;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

/**
 * One phone contact on the contacts friend page: a user of the app (isAlvatixUser 1, followed or
 * not) or someone to invite. state is the row's button, set by the page: 0 followed, 1 not
 * followed, 2 invited, 3 to invite.
 */
public class ContactsFriendListItemBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String pic;
    public String title;
    public String subhead;
    public String schema;
    public int isAlvatixUser;
    public int isFollowed;
    public transient int state;
}

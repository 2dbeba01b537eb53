package com.baidu.cyvoto.social;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

/**
 * A page of the contacts friend list; pageLastId is where the next page starts, 0 when none follows.
 */
public class ContactsFriendRecommendNetBean extends BaseNetBean {
    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements KeepAttr, Serializable {
        private static final long serialVersionUID = 1L;

        public ContactsFriendListItemBean[] list;
        public long pageLastId;
    }
}

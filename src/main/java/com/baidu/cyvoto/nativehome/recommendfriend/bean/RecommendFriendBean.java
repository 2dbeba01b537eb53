/*
 * Extends MVPBaseBean with one DataBean holding two int switches and an array of RecommendListBean
 * entries.
 */
package com.baidu.cyvoto.nativehome.recommendfriend.bean;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

/**
 * 推荐好友bean
 */
public class RecommendFriendBean extends MVPBaseBean {
    public DataBean data;

    public static class DataBean implements KeepAttr, Serializable {
        public int isEnableAddressBook;
        public int socialSwitch;
        /**
         * Null until assigned; no length or element checks are made here.
         */
        public RecommendListBean[] list;
    }
}

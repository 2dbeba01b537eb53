/*
 * Model for the recommended-friend list: setBean casts the incoming bean to RecommendFriendBean
 * and stores it through onFriendsLoaded, which calls the base setBean; getBeanClass reports that
 * same type.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendFriendBean;

/**
 * 推荐好友的Model类
 */
public class RecommendFriendModel extends MVPBaseModel {

    @Override
    public void setBean(MVPBaseBean bean) {
        onFriendsLoaded((RecommendFriendBean) bean);
    }

    @Override
    public Class getBeanClass() {
        return RecommendFriendBean.class;
    }

    public void onFriendsLoaded(RecommendFriendBean bean){
        super.setBean(bean);
    }
}

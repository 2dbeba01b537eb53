/*
 * Pairs the presenter and view base types for the recommended-friend section. The presenter is
 * bound to the home fragment, its model and the concrete RecommendFriendView, while the view side
 * is a custom view bound to RecommendFriendPresenter. The abstract methods are how a presenter
 * reports list loads and follow or unfollow outcomes back to the view. Each follow callback
 * carries the list item and its adapter position so that the view can redraw just that row.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendFriendBean;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendListBean;

public class RecommendFriendContract {
    abstract static class Presenter extends MVPBasePresenter<NativeHomeFragment, RecommendFriendModel,
            RecommendFriendView> {
    }

    abstract static class View extends DefaultMVPBaseView<com.baidu.cyvoto.nativehome.recommendfriend
            .RecommendFriendPresenter> {

        public View(Context context, AttributeSet attr) {
            super(context, attr);
        }

        public View(Context context, AttributeSet attr, int defStyle) {
            super(context, attr, defStyle);
        }

        abstract void showRecommendList(RecommendFriendBean recommendFriendBean);

        abstract void onLoadFailed(long status, String msg);

        abstract void onFollowSucceeded(RecommendListBean item, int pos);

        abstract void onFollowFailed(long status, String msg, RecommendListBean item, int pos);

        abstract void onUnfollowSucceeded(RecommendListBean item, int pos);

        abstract void onUnfollowFailed(long status, String msg, RecommendListBean item, int pos);

    }
}

/*
 * Abstract presenter contract for the like feed, tied to NativeTravelHomeFragment as container,
 * LikeModel as model and LikeView as view; subclasses supply paging, view binding and item click
 * handling.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

/**
 * @description: NA请求请求接口及更换数据接口，并通知View更新。
 */
public abstract class LikePresenter extends MVPBasePresenter<NativeTravelHomeFragment, LikeModel, LikeView> {


    /**
     * View传递刷新数据请求给Presenter
     *
     * @param pageIndex
     */
    public abstract void switchFeedPage(int pageIndex);


    /**
     * 请求更多数据
     */
    public abstract void loadNextFeed();

    public abstract void bindView(LikeView likeView);

    public abstract void onItemClick(LikeItem item, String clickData, int position);
}

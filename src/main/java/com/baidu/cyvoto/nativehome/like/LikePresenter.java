package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

/**
 * 猜你喜欢 presenter
 */
public abstract class LikePresenter extends MVPBasePresenter<NativeHomeFragment, LikeListModel, LikeView> {

    /**
     * 业务层点击
     * @param likeItem 社交数据
     * @param clickData 用于点击统计
     * @param position likeitem 位置
     */
    public abstract void onItemClick(LikeItem likeItem, String clickData, int position);

    /**
     * load 猜你喜欢 数据
     */
    public abstract void changeFeed(int index);

    /**
     * 加载更多，load 猜你喜欢 数据
     */
    public abstract void loadMore();

    /**
     * 将 View 绑定到容器
     */
    public abstract void attachView(LikeView mLikeView);
}

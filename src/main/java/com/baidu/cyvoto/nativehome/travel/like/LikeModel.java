package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * 猜你喜欢 of the travel home: the last page of the feed received. Pages count from 1;
 * LikePresenterImpl.loadNextFeed asks for pageIndex + 1.
 */
public class LikeModel extends MVPRemoteModel<HomeLikeInfo> {
    public int pageIndex = 1;

    public void setLikeInfo(HomeLikeInfo likeInfo) {
        setBean(likeInfo);
    }

    @Override
    public Class getBeanClass() {
        return HomeLikeInfo.class;
    }
}

/*
 * Holds the parsed HomeLikeInfo, the load status, a loading flag and pageIndex. pageIndex starts
 * at 1, so loadMore first requests page 2.
 */
package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class LikeListModel extends MVPRemoteModel<HomeLikeInfo> {
    public LikeLoadStatus loadStatus = LikeLoadStatus.NORMAL_STATUS;
    /**
     * 是否加载中
     */
    public boolean loading;
    /**
     * 页数
     */
    public int pageIndex = 1;

    @Override
    public Class getBeanClass() {
        return HomeLikeInfo.class;
    }
}

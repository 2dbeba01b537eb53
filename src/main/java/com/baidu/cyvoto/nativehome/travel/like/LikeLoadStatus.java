/*
 * Enumerates the three load states of the like list: normal, loading more, or refreshing.
 */
package com.baidu.cyvoto.nativehome.travel.like;

public enum LikeLoadStatus {
    //正常状态
    NORMAL_STATUS,
    //加载更多
    LOAD_MORE_STATUS,
    //刷新
    REFRESH_STATUS
}

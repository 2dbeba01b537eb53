/*
 * The kind of like-feed load that is in progress.
 */
package com.baidu.cyvoto.nativehome.like;

public enum LikeLoadStatus {
    /**
     * 头一次取数据
     */
    NORMAL_STATUS,
    /**
     * 下滑加载更多
     */
    LOAD_MORE_STATUS,
    /**
     * 刷新
     */
    REFRESH_STATUS
}

package com.baidu.bainuo.component.pulltorefresh;

/**
 * Marker interface implemented by refreshable views such as {@link PullToRefreshView}.
 */
public interface RefreshableView<T> {

}

package com.baidu.cyvoto.view.ptr;

import android.view.View;

/**
 * 列表类下拉刷新view需要实现的接口
 */
public interface PullToRefresh<T> {

    /**
     * Get the pull-xxx-view for this.
     *
     * @return the pull-xxx-view
     */
    public View getPulldownView();

    /**
     * 是否处于刷新状态
     *
     * @return 是否正在刷新
     */
    public boolean isRefreshing();

    /**
     * 显示刷新
     */
    public void displayRefreshView();

    /**
     * 执行刷新
     *
     * @param scrll 是否滚动
     * @param type  the kind of refresh in {@link PullToRefreshView.RefreshType}
     * @return true if perform success, false otherwise
     */
    public boolean performRefresh(boolean scrll, PullToRefreshView.RefreshType type);

    /**
     * 停下刷新效果<br/>
     */
    public void stopRefresh();

    /**
     * Set the enable of this view
     */
    public void setRefreshEnabled(boolean enable);
}

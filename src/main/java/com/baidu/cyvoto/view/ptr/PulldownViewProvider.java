package com.baidu.cyvoto.view.ptr;

import android.view.View;

/**
 * Supplies the header view shown while a list is pulled down. It reports the header's height and
 * holds the text for the pull-down, release and refreshing states. It is called back as the pull
 * distance changes and when a refresh starts.
 */
public interface PulldownViewProvider {
    /**
     * 控制下拉View下拉过程中的回调
     *
     * @param show    是否显示
     * @param scrollY 下拉距离
     */
    public abstract void onPulldown(boolean show, int scrollY);

    /**
     * 获取头部刷新高度
     */
    public int getPulldownViewHeight();


    /**
     * 获取下拉View
     *
     * @return the pull-xxx-view
     */
    public View getPulldownView();

    /**
     * 获取下拉状态下的文本
     *
     * @return pull-down状态下的文本
     */
    public abstract String getStateTextPullDown();

    /**
     * 设置下拉状态下的文本
     *
     * @param stateTextPullDown pull-down状态下的文本
     */
    public abstract void setStateTextPullDown(String stateTextPullDown);

    /**
     * 获取释放状态下的文本
     *
     * @return release状态下的文本
     */
    public abstract String getStateTextRelease();

    /**
     * 设置释放状态下的文本
     *
     * @param stateTextRelease release状态下的文本
     */
    public abstract void setStateTextRelease(String stateTextRelease);

    /**
     * 获取刷新状态下的文本
     *
     * @return refreshing状态下的文本
     */
    public abstract String getStateTextRefreshing();

    /**
     * 设置刷新状态下的文本
     *
     * @param stateTextRefreshing refreshing状态下的文本
     */
    public abstract void setStateTextRefreshing(String stateTextRefreshing);

    /**
     * 刷新回调
     */
    public void onRefresh();

    /**
     * 设置最后更新时间
     */
    public abstract void setLastUpdateTime(Long time);
}

package com.baidu.bainuo.component.pulltorefresh;

import android.view.View;

/**
 * 自定义下拉刷新头View需要实现该接口。
 */
public interface PulldownViewProvider2 {
	/**
	 * 获得下拉刷新View。
	 * 
	 * @return 下拉刷新View。
	 */
	public View getPulldownView();

	/**
	 * 获得下拉刷新View的高度。
	 * 
	 * @return 下拉刷新View的高度。
	 */
	public int getPulldownViewHeight();

	/**
	 * 下拉刷新时调用该方法，注意不能在该方法内部执行耗时操
	 * 作，以免影响用户体验。
	 * 
	 * @param enoughToRefresh
	 *            拉下的高度是否已经足够刷新。
	 */
	public void onPulldown(boolean enoughToRefresh, int deltaY);

	/**
	 * 进入刷新状态时调用该方法。
	 */
	public void onRefresh();
	
	/**
	 * set the last refresh time
	 */
	public void setLastUpdateTime(Long interval);
}

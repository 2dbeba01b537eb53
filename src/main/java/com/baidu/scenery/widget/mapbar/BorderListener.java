/*
 * Callbacks for a scroll reaching its top, its bottom, or neither.
 */
package com.baidu.scenery.widget.mapbar;

public interface BorderListener {
	
	/**
	 * 滚动到最顶部
	 */
	public void onTopReached();
	
	/**
	 * 滚动到底部
	 */
	public void onBottomReached();
	
	/**
	 * 滚动中
	 */
	public void onScrolling();
}

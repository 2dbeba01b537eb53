/*
 * A base for home title bars. Every lifecycle, scroll and intent hook is an empty default for
 * subclasses to override. It holds the shared titleStyle and titleListener, and defines AnimData
 * for the search bar's start and end bounds and the TitleListener callback.
 */
package com.baidu.cyvoto.home.title;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class BaseHomeTitle {

	// 1000 为红色标题样式
	protected int titleStyle = 1001;
	
	public void initView() {

	}

	/** Sets the title up on its bar (DiscoveryTitle). */
	public void initTitle() {
	}

	/** The title's action view, null when it has none. */
	public View getActionView() {
		return null;
	}

	/** Releases what the title registered. */
	public void destroy() {
	}

	public void handleIntent(Intent intent, Context context, boolean isRefresh) {

	}

	public void onDestroyView() {
	}

	public void setHotWord(String word) {

	}

	public void registerNotify() {

	}

	public void registerReceiver() {

	}

	public void unregisterReceiver() {

	}

	public void unregisterNotify() {

	}

	public void onStateChanged(int state, boolean isScrolling) {

	}

	public void onScrollChanged(int scrollY) {

	}

	public TitleListener titleListener;

	/**
	 * The start fields hold the expanded left and right edges, and the end fields hold the
	 * collapsed edges.
	 */
	public static class AnimData implements KeepAttr, Serializable {
		public int leftStartX;
		public int leftEndX;
		public int rightStartX;
		public int rightEndX;
		public boolean animUp = false; // 控件上升
		public boolean animDown = false;// 控件下降
	}

	public void setTitleListener(TitleListener listener) {
		this.titleListener = listener;
	}

	/**
	 * 按滚动位置和动画数据恢复搜索框状态
	 * 
	 * @param scrollY
	 *            当前滚动位置
	 * @param data
	 *            动画数据
	 */
	public void applyAnimData(int scrollY, AnimData data) {

	}

	public void onPause() {

	}

	public void onResume() {

	}

	/**
	 * 获取当前的动画数据
	 * 
	 * @return
	 */
	public AnimData getAnimData() {
		return null;
	}

	public void setTitleStyle(int style) {
		this.titleStyle = style;
	}
	

	public static interface TitleListener {

		/**
		 * The action code names the control that was tapped. The optional strings carry extra
		 * values, such as the search hint.
		 */
		void onTitleAction(int action, String... data);

	}

}

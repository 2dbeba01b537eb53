/*
 * FrameLayout that inflates a loading layout into itself, found by name through ResUtils.
 * Afterwards it only toggles its own visibility and sets the text of the message view in that
 * layout.
 */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.augmentreality.util.ResUtils;

/**
 * 正在加载文案及其界面
 * 
 */
public class ARLoadingView extends FrameLayout {
	private TextView mMsg;

	public ARLoadingView(Context context) {
		super(context);
		init();
	}

	public ARLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ARLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getContext().getPackageName();
		// Attaching to this view makes the inflated layout its children, so the findViewById below
		// searches it.
		LayoutInflater.from(getContext()).inflate(
				ResUtils.getLayoutResId(getContext(), "plugin_bdar_layout_loading_layout"), this, true);

		this.mMsg = ((TextView) findViewById(ResUtils.getIdResId(getContext(), "plugin_bdar_id_loading_message")));
	}

	/**
	 * 关闭
	 */
	public void dismiss() {
		// GONE means the view takes no layout space while dismissed.
		this.setVisibility(View.GONE);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param resId
	 *            提示内容，参数为文案对应的资源id
	 */
	public void setMsg(int resId) {
		// mMsg stays null if the id lookup finds no view, and then both setters do nothing.
		if (this.mMsg != null) {
			this.mMsg.setText(resId);
		}
	}

	/**
	 * 设置提示信息
	 * 
	 * @param msg
	 *            具体的提示文案
	 */
	public void setMsg(String msg) {
		if (this.mMsg != null) {
			this.mMsg.setText(msg);
		}
	}

	/**
	 * 显示
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}
}

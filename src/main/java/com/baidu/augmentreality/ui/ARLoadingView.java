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

	public ARLoadingView(Context paramContext) {
		super(paramContext);
		init();
	}

	public ARLoadingView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	public ARLoadingView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	private void init() {
		// The return value is not used.
		getContext().getPackageName();
		// Inflated with attachToRoot true, so the layout's views become children of this
		// FrameLayout and can be found with findViewById.
		LayoutInflater.from(getContext()).inflate(
				ResUtils.getLayoutResId(getContext(), "plugin_bdar_layout_loading_layout"), this, true);

		this.mMsg = ((TextView) findViewById(ResUtils.getIdResId(getContext(), "plugin_bdar_id_loading_message")));
	}

	/**
	 * 关闭
	 */
	public void dismiss() {
		this.setVisibility(View.GONE);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param paramInt
	 *            提示内容，参数为文案对应的资源id
	 */
	public void setMsg(int paramInt) {
		// mMsg stays null if the layout lacks the message id, and both setMsg methods then do
		// nothing.
		if (this.mMsg != null) {
			this.mMsg.setText(paramInt);
		}
	}

	/**
	 * 设置提示信息
	 * 
	 * @param paramString
	 *            具体的提示文案
	 */
	public void setMsg(String paramString) {
		if (this.mMsg != null) {
			this.mMsg.setText(paramString);
		}
	}

	/**
	 * 显示
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}
}

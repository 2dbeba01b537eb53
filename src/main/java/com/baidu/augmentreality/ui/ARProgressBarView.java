/*
 * FrameLayout showing a progress bar and a single-line message, both taken from a layout found by
 * name through ResUtils and added as one centered child. setProgress() sets the bar, setMsg() sets
 * the text with a percent sign appended, and show() and dismiss() switch visibility.
 */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.augmentreality.ArDataState;
import com.baidu.augmentreality.util.ResUtils;
import com.baidu.augmentreality.util.Utils;

/**
 * 加载进度条及其提示文案
 * 
 */
public class ARProgressBarView  extends FrameLayout {
	private ProgressBar mProgressBar;
	private TextView mMsg;
	
	public ARProgressBarView(Context context) {
		super(context);
		init();
	}
	
	public ARProgressBarView(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);
	    init();
	  }

	  public ARProgressBarView(Context context, AttributeSet attrs, int defStyle)
	  {
	    super(context, attrs, defStyle);
	    init();
	  }

	  private void init() {
	    String pkgName = getContext().getPackageName();
	    if (!Utils.isEmpty(ArDataState.getPackageNameParam())) {
	      pkgName = ArDataState.getPackageNameParam();
	    }

	    int id = ResUtils.getLayoutResId(getContext(), "plugin_bdar_layout_progress_bar");

	    // When the layout name does not resolve to an id (0), nothing is inflated and both fields
	    // stay null, so the setters do nothing.
	    if (id != 0) {
	      // Inflated without a parent and added below with explicit layout params, so its
	      // placement comes from this code and not from the layout.
	      RelativeLayout progressBarLayout = (RelativeLayout)LayoutInflater.from(getContext()).inflate(id, null);

	      int barId = ResUtils.getIdResId(getContext(), "plugin_bdar_id_progress_bar");
	      this.mProgressBar = ((ProgressBar)progressBarLayout.findViewById(barId));
	      int msgId = ResUtils.getIdResId(getContext(), "plugin_bdar_id_progress_msg");
	      this.mMsg = ((TextView)progressBarLayout.findViewById(msgId));
	      this.mMsg.setSingleLine();
	      this.mMsg.setText("正在加载...");
	      this.mMsg.setTextColor(-16777216);
	      this.mMsg.setTextSize(2, 15.0F);

	      FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
	      localLayoutParams.gravity = 17;
	      // Clearing children first leaves the progress layout as the only child.
	      removeAllViews();
	      addView(progressBarLayout, localLayoutParams);
	    }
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
	 * @param content
	 *            具体的提示文案
	 */
	public void setMsg(String content) {
		// The content is treated as a number: for example, "42" is shown as "42%".
		if (this.mMsg != null) {
			this.mMsg.setText(content + "%");
		}
	}
	
	/**
	 * 设置进度
	 * @param progress
	 *            进度值
	 */
	public void setProgress(int progress) {
		if (this.mProgressBar != null) {
			mProgressBar.setProgress(progress);
		}
	}
	
	/**
	 * 显示
	 */
	public void show() {
		setVisibility(VISIBLE);
	}
}

/*
 * A TextView that shows a progress number, formatted with a format string that receives the
 * progress and max values. It creates its FrameInterpolater lazily, in the same way as
 * CircleProgressView.
 */
package com.baidu.cyvoto.mine.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 进度TextView
 */
public class ProgressTextView extends TextView {

	private long duration = 2 * 1000l;
	private String format;
	private int max;
	private Handler handler;
	
	public ProgressTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	protected void init() {
		handler = new Handler();
		format = "";
	}
	
	protected synchronized void setProgress(int progress) {
		// With a non-null format, progress and max are its first and second arguments, so "%d/%d"
		// with 3 and 10 shows "3/10". A null format shows only the number.
		if (format != null)
			setText(String.format(format, progress, max));
		else
			setText(String.format("%d", progress));
	}

	FrameInterpolater interpolater;

	public void setInterpolater(FrameInterpolater interpolater) {
		synchronized (this) {
			this.interpolater = interpolater;
		}
	}

	protected FrameInterpolater getInterpolater() {
		// Created under the view's lock on the first call if none was set.
		if (interpolater == null) {
			synchronized (this) {
				if (interpolater == null) {
					interpolater = new FrameInterpolater();
				}
			}
		}
		return interpolater;
	}

}

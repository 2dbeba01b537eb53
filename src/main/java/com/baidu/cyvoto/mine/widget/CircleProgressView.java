/*
 * Draws a circular progress ring: an optional full background circle, with a clockwise arc over it
 * that starts at twelve o'clock and sweeps progress × 360 degrees. The constructor reads stroke
 * widths, colors and the hide-background flag from XML attributes. setProgress stores a new
 * fraction and invalidates the view so onDraw repaints with it. A FrameInterpolater can be
 * supplied through setInterpolater; otherwise getInterpolater creates one on first request, both
 * under the view's monitor.
 */
package com.baidu.cyvoto.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

public class CircleProgressView extends View {
	/**
	 * Fraction of the ring to fill. onDraw multiplies it by 360, so 0.25 sweeps 90 degrees and 1
	 * closes the circle.
	 */
	private float progress;
	private long duration = 2000;

	private float bgStrokeWidth;
	private float progressStrokeWidth;

	private int bgColor;
	private int progressColor;

	/**
	 * Volatile, so the unlocked null check in getInterpolater sees an instance published by
	 * another thread.
	 */
	volatile FrameInterpolater interpolater;

	private Paint paint;

	private Handler handler;

	private boolean hideBackground;

	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read only when an AttributeSet exists and the view is not in the layout
		// editor; otherwise widths and colors keep their zero defaults.
		if (attrs != null && !isInEditMode()) {
			final TypedArray bar = context.obtainStyledAttributes(attrs,
					R.styleable.CircleProgressView);

			bgStrokeWidth = bar.getDimension(
					R.styleable.CircleProgressView_bg_stroke_width,
					UiUtil.dip2px(BNApplication.instance(), 1.0f));
			progressStrokeWidth = bar
					.getDimension(
							R.styleable.CircleProgressView_progress_stroke_width,
							UiUtil.dip2px(BNApplication.instance(), 2.0f));
			int resourceId = bar.getResourceId(
					R.styleable.CircleProgressView_bg_color, -1);
			// An absent or non-positive resource id falls back to a default color resource.
			if (resourceId <= 0) {
				resourceId = R.color.mine_yellow_circle_bg;
			}

			bgColor = BNApplication.getInstance().getResources()
					.getColor(resourceId);

			resourceId = bar.getResourceId(
					R.styleable.CircleProgressView_progress_color, -1);
			if (resourceId <= 0) {
				resourceId = R.color.white;
			}
			progressColor = BNApplication.getInstance().getResources()
					.getColor(resourceId);

			hideBackground = bar.getBoolean(
					R.styleable.CircleProgressView_hide_background, false);
			bar.recycle();
		}

		init();
	}

	public void init() {
		handler = new Handler(Looper.getMainLooper());
		paint = new Paint();
		progress = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centre coordinates come from the width, so the ring is laid out as if the view were
		// square.
		final int cx = getWidth() / 2;
		final int cy = cx;
		if (!hideBackground) {
			//绘制背景
			int radius = (int) (cx - bgStrokeWidth / 2);
			paint.setColor(bgColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(bgStrokeWidth);
			paint.setAntiAlias(true);
			canvas.drawCircle(cx, cy, radius, paint);
		}
		//绘制进度条
		int radius = (int) (cx - progressStrokeWidth / 2);
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(progressStrokeWidth);
		paint.setAntiAlias(true);
		// The oval bounds the same circle as the radius, so the arc lies on top of the background
		// ring.
		RectF oval = new RectF(cx - radius, cx - radius, cx + radius, cx
				+ radius);
		// A start angle of -90 is the top of the circle, and positive sweeps run clockwise.
		canvas.drawArc(oval, -90, progress * 360, false, paint);
	}

	protected synchronized void setProgress(float progress) {
		this.progress = progress;
		this.invalidate();
	}

	public void setInterpolater(FrameInterpolater interpolater) {
		synchronized (this) {
			this.interpolater = interpolater;
		}
	}

	/**
	 * Double-checked creation: the lock is taken only while no instance exists, and the second
	 * check stops two threads from each creating one.
	 */
	protected FrameInterpolater getInterpolater() {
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

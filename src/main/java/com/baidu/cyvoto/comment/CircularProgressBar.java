/*
 * Draws a circular progress ring: a progress-colored arc sweeps clockwise from the top in
 * proportion to a progress value from 0 to 1, and a white arc covers the rest of the circle.
 * onMeasure sizes the view to a square width and works out the ring's radius and centre; onDraw
 * moves to that centre and draws both arcs. setProgress keeps only the fractional part and
 * switches to a full ring once the value reaches 1.
 */
package com.baidu.cyvoto.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.alvatix.R;

/**
 * 圆形进度条控件
 * 
 */
public class CircularProgressBar extends View {

	private Paint backgroundPaint = new Paint();
	private int backgroundColor;
	private int strokeWidth = 10;
	private float centerX;
	private float centerY;
	private float mProgress;
	private int offsetY = 0;
	private Paint progressPaint;
	private int progressColor;
	private float radius;
	private boolean complete;
	private boolean initializing; // suppresses invalidate() while the constructor runs.
	/**
	 * Distance from the view's edge to the ring's path; the constructor sets it to twice the
	 * stroke width, 20 pixels.
	 */
	private int boundsInset = 20;

	private final RectF arcBounds = new RectF();
	private final int mGravity;

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializing = true;
		mProgress = 0f;
		complete = false;
		setProgressColor(getResources().getColor(R.color.alvatix_color));
		setProgressBackgroundColor(Color.WHITE);
		mGravity = Gravity.CENTER;
		// Must be set before the first measure, since onMeasure subtracts it from half the side to
		// get the radius.
		boundsInset = strokeWidth * 2;
		initBackgroundPaint();
		initProgressPaint();
		initializing = false;
	}

	private void initBackgroundPaint() {
		// Stroke style makes drawArc trace an outline strokeWidth pixels wide rather than a filled
		// wedge.
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	private void initProgressPaint() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Moving the origin to the centre lets the arc rectangle be symmetric around zero, as
		// onMeasure builds it.
		canvas.translate(centerX, centerY);
		float currentRotation = getCurrentRotation();
		if (!complete) {
			// From 270 degrees, the top, a negative sweep runs counter-clockwise over just the
			// part the progress arc leaves bare; at progress 0.25 it sweeps -270 while progress
			// sweeps 90.
			canvas.drawArc(arcBounds, 270, -(360 - currentRotation), false, backgroundPaint);
		}
		// Once complete, mProgress has wrapped to a fraction such as 0, so the full 360 degrees is
		// drawn instead.
		canvas.drawArc(arcBounds, 270, complete ? 360 : currentRotation, false, progressPaint);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Example: a 200 by 300 spec gives 200 wide, half 100, radius 100 - 20 = 80, leftover
		// height 100, offsetY 50 and centre (100, 150).
		final int min = Math.min(widthSize, heightSize);
		setMeasuredDimension(min, heightSize);
		final float halfWidth = min * 0.5f;
		radius = halfWidth - boundsInset;
		arcBounds.set(-radius, -radius, radius, radius);
		// The width is already the smaller side, so only leftover height is split by gravity; with
		// CENTER the offset is half the leftover.
		computeOffsets(heightSize - min);
		centerX = halfWidth;
		centerY = (float) offsetY + halfWidth;
	}

	private void computeOffsets(int heightOffset) {
		// mGravity is final and set to CENTER, so only the default branch is reached.
		switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				offsetY = 0;
				break;
			case Gravity.BOTTOM:
				offsetY = heightOffset;
				break;
			default:
				offsetY = heightOffset / 2;
		}
	}

	private float getCurrentRotation() {
		// Progress 0.5 gives 180 degrees.
		return 360 * mProgress;
	}

	private void setProgressBackgroundColor(int arccolor) {
		backgroundColor = arccolor;
		initBackgroundPaint();
	}

	private void setProgressColor(int color) {
		progressColor = color;
		initProgressPaint();
	}

	public float getProgress() {
		return this.mProgress;
	}

	public void setProgress(float progress) {
		// Returns early only for a value within 1e-7 of the stored one while not complete; once
		// complete, every call goes through.
		if (Math.abs(progress - mProgress) < 0.0000001 && !complete) {
			return;
		}

		// Keeps the fractional part: 1.25 stores 0.25 and 1.0 stores 0, with complete supplying
		// the full ring; under % a negative value keeps its sign, so -0.25 stays -0.25.
		mProgress = progress % 1.0f;
		if (progress >= 1.0f) {
			complete = true;
		} else {
			complete = false;
		}

		if (!initializing) {
			invalidate();
		}

	}
}

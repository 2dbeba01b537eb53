package com.baidu.cyvoto.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingCircleView extends View {

	public LoadingCircleView(Context context) {
		super(context);
		init();
	}

	public LoadingCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingCircleView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private final RectF oval = new RectF();
	private Paint paint = null;

	public void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * end is the sweep in degrees, drawn clockwise from the top (270°). setEndAngle does not
	 * redraw, so the caller must invalidate.
	 */
	private int end;

	public void setEndAngle(int end) {
		this.end = end;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor("#00000000"));
		// The oval is inset 3 px to match the stroke width, so the arc is not clipped. It is
		// recomputed on each draw from the view's own size.
		oval.set(3f, 3f, getWidth() - 3f,
				getHeight() - 3f);
		canvas.drawArc(oval, 270f, end, false, paint);

	}

}

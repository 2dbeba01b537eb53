/*
 * Draws a circular progress indicator: a full ring in one colour, then an arc from the top,
 * clockwise, in a second colour covering the done share, then optionally the percentage text
 * centred. Every style setter stores its value and calls invalidate, so it belongs on the main
 * thread. setProgress clamps its value and uses postInvalidate, so it can also be called from
 * other threads.
 */
package com.baidu.searchbox.aps.center.ui.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row's download progress: a ring (its colour) with the done part in the progress colour and, when
 * displayable, the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCricleColor;
    private int mCricleProgressColor;
    private int mTextColor;
    /**
     * Text size and ring width are in pixels, the unit Paint takes.
     */
    private float mTextSize = 24;
    private float mRoundWidth = 4;
    private int mProgress;
    private boolean mTextIsDisplayable = true;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCricleColor(int color) {
        mCricleColor = color;
        invalidate();
    }

    public void setCricleProgressColor(int color) {
        mCricleProgressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        mTextSize = size;
        invalidate();
    }

    public void setRoundWidth(float width) {
        mRoundWidth = width;
        invalidate();
    }

    public void setTextIsDisplayable(boolean displayable) {
        mTextIsDisplayable = displayable;
        invalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /** 0 to 100. */
    public synchronized void setProgress(int progress) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0, and the arc never sweeps past a
        // full circle.
        mProgress = Math.max(0, Math.min(100, progress));
        // postInvalidate, unlike invalidate in the other setters, may be called off the main
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is pulled in by half the stroke width so the stroke stays inside the view.
        // For example, a 100x80 view with width 4 gives 80/2 - 2 = 38.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mRoundWidth / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCricleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mCricleProgressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top of the circle. Progress 25 sweeps 360 * 25 / 100 = 90 degrees
        // clockwise.
        canvas.drawArc(mOval, -90, 360f * getProgress() / 100, false, mPaint);
        if (mTextIsDisplayable) {
            // The shared paint is switched to fill with no stroke for the text. The next onDraw
            // sets stroke mode back before drawing the ring.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            String text = getProgress() + "%";
            // x is moved left by half the measured text width to centre it. The baseline sits half
            // the text size below the centre, which roughly centres the glyphs.
            canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy + mTextSize / 2, mPaint);
        }
    }
}

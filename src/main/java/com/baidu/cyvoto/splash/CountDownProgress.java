/*
 * Draws a filled circle of fixed radius with an arc over it, and sizes itself from that radius
 * plus the wider of the two stroke widths. Its colours, sizes, paints and countdown time are
 * static, so the static initializer's resource defaults, the attributes read by the three-argument
 * constructor and setCountdownTime all change what every instance sees. A weakly held handler
 * steps the countdown one message at a time and reports whole seconds to a TickListener.
 */
package com.baidu.cyvoto.splash;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.view.WeakHandler;
import com.alvatix.R;

public class CountDownProgress extends View {

    public CountDownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor reads styled attributes; the two-argument one keeps the static
        // defaults. Each attribute found is written into a static field, with the field's current
        // value as the fallback.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownProgress);
        final int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = a.getIndex(i);
            // attribute indexes within R.styleable.CountDownProgress
            switch (attr) {

                case 0:
                    countDownColor = a.getColor(attr, countDownColor);
                    break;
                case 1:
                    backgroundColor = a.getColor(attr, backgroundColor);
                    break;
                case 2:
                    // Dimensions are truncated to int, so 2.5 becomes 2.
                    strokeWidth = (int) a.getDimension(attr, strokeWidth);
                    break;
                case 3:
                    radius = (int) a.getDimension(attr, radius);
                    break;
                case 4:
                    progressColor = a.getColor(attr, progressColor);
                    break;
                case 5:
                    progressWidth = (int) a.getDimension(attr, progressWidth);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Sets the shared static time in milliseconds that the handler counts down.
     */
    public void setCountdownTime(long countdownTime) {
        CountDownProgress.countdownTime = countdownTime;
    }

    private TickListener listener;

    public interface TickListener {
        void onTick(int time);
    }

    /**
     * Holds the view only weakly through WeakHandler, so a delayed message that arrives after
     * getOwner returns null does nothing.
     */
    static class CountDownProgressHandler extends WeakHandler<CountDownProgress> {

        CountDownProgressHandler(CountDownProgress owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CountDownProgress owner = getOwner();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    // Starting at 3000, message 101 reports 3, 2 and 1 about 950 ms apart.
                    // countdownTime then reaches 0, and message 102 reports 0. The cast binds
                    // before the division, so the truncated value is divided by 1000 and any
                    // fraction of a second is dropped.
                    if (countdownTime > 0) {
                        if (owner.listener != null) {
                            owner.listener.onTick((int) countdownTime / 1000);
                            owner.invalidate();
                        }
                        countdownTime = countdownTime - 1000;
                        owner.handler.sendEmptyMessageDelayed(101, 950);
                    } else {
                        owner.handler.sendEmptyMessage(102);
                    }
                    break;

                case 102:
                    if (owner.listener != null) {
                        owner.listener.onTick(0);
                        owner.invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final CountDownProgressHandler handler = new CountDownProgressHandler(this);

    private static int countDownColor;
    private static int backgroundColor;
    private static int strokeWidth;
    private static int radius;
    private static int progressColor;
    private static int progressWidth;
    private static Paint fillPaint;
    private static Paint progressPaint;
    private static float progress;
    private static long countdownTime;

    static {
        countDownColor = BNApplication.getInstance().getResources().getColor(R.color.splash_count_down_color);
        backgroundColor = countDownColor;
        strokeWidth = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.splash_circle_stroke_width);
        radius = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.splash_circle_radius);
        progressColor = Color.RED;
        progressWidth = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.splash_progress_width);
    }

    /**
     * Angle in degrees where the arc starts; in Android's convention 0 points right, so -90 is the
     * top of the circle.
     */
    private static int startAngle = -90;


    /**
     * Builds new Paint objects from the current static colours and widths; round caps give the
     * progress arc rounded ends.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(countDownColor);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paints are rebuilt on every draw, so a change to a static colour or width shows
        // after the next invalidate.
        initPaints();
        canvas.save();
        // Shifts the origin by the padding plus half the wider stroke, so a stroke centred on the
        // circle's edge is not clipped; strokes of 4 and 6 give an inset of 3.
        float inset = Math.max(strokeWidth, progressWidth) / 2f;
        canvas.translate(getPaddingLeft() + inset, getPaddingTop() + inset);
        canvas.drawCircle(radius, radius, radius, fillPaint);
        // The arc uses the circle's bounding box. A negative sweep runs counter-clockwise from the
        // top, so a progress of 0.25 draws a quarter arc.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), startAngle, progress * -360, false, progressPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widerStroke = Math.max(strokeWidth, progressWidth);
        // Any spec other than EXACTLY is replaced by an exact size of padding plus diameter plus
        // the wider stroke; radius 20, strokes 4 and 6 and no padding give 46 px each way.
        super.onMeasure(widthMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(getPaddingLeft() + radius * 2 + widerStroke + getPaddingRight(), MeasureSpec.EXACTLY)
                        : widthMeasureSpec,
                heightMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(getPaddingTop() + radius * 2 + widerStroke + getPaddingBottom(), MeasureSpec.EXACTLY)
                        : heightMeasureSpec
        );
    }

}

/*
 * A RelativeLayout that draws an expanding, fading circle over its children from the touch point.
 * A touch starts a ripple unless one is running. Each draw then paints one frame, schedules the
 * next invalidate through a Handler after rippleDelay milliseconds, and advances rippleFrame until
 * frame times delay reaches rippleDuration. Losing window focus stops the scheduling and ends the
 * ripple on the next draw.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.alvatix.R;

public class RippleView extends RelativeLayout {

    private float maxRadius = 0;
    private Paint paint;
    private int mRippleColor;
    private int rippleDuration;
    private int rippleDelay;
    private boolean isRippling = false;
    private int rippleFrame = 0;
    private float x = -1, y = -1;
    private boolean rippleEnabled = true;
    private Handler h;
    private boolean focused = true;
    private int rippleAlpha;
    private GestureDetector gestureDetector;

    public RippleView(Context context) {
        super(context);
        init(context, null);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {

        if (isInEditMode())
            return;

        // Attributes are read by index 0 to 3 of the styleable array: alpha (default 50), delay
        // (default 5), duration (default 80) and color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        mRippleColor = a.getColor(3,
                getResources().getColor(R.color.default_rippel_color));
        rippleDuration = a.getInteger(2, 80);
        rippleDelay = a.getInteger(1, 5);
        rippleAlpha = a.getInteger(0, 50);
        h = new Handler();
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mRippleColor);
        paint.setAlpha(rippleAlpha);
        // 重写draw方法，必须设置此项
        setWillNotDraw(false);

        gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onShowPress(MotionEvent e) {
                        handleTouch(e);
                    }

                });

    }

    public void setRippleColor(int color) {

        this.mRippleColor = color;
        paint.setColor(mRippleColor);
    }

    public void setRippleAlpha(int alpha) {

        this.rippleAlpha = alpha;
        paint.setAlpha(rippleAlpha);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        if (rippleEnabled && isRippling) {
            // Example with duration 80 and delay 5: frames 0 to 15 are drawn, and frame 16 (16 * 5
            // = 80) ends the ripple and resets the counter.
            if (rippleDuration <= rippleFrame * rippleDelay) {
                isRippling = false;
                rippleFrame = 0;
            } else {
                if (focused) {
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    }, rippleDelay);
                }
                // The radius grows linearly toward maxRadius; at frame 8 of the example it is half
                // the larger side.
                canvas.drawCircle(x, y, maxRadius
                        * (((float) rippleFrame * rippleDelay) / rippleDuration), paint);

                // The alpha fades linearly from rippleAlpha. Because it is set after the circle,
                // it applies to the next frame: frame 8 gives 50 - 50 * 40 / 80 = 25.
                paint.setAlpha((int) (rippleAlpha - rippleAlpha
                        * (((float) rippleFrame * rippleDelay) / rippleDuration)));
                rippleFrame++;
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        if (!hasWindowFocus) {
            focused = false;
            // Jumping to ceil(duration / delay), which is 16 in the example, makes the forced
            // redraw end the ripple at once.
            rippleFrame = (int) Math.ceil(rippleDuration * 1.0 / rippleDelay);
            invalidate();
        } else {
            focused = true;
            rippleFrame = 0;
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maxRadius = Math.max(w, h);// 取最大值

    }

    public void handleTouch(MotionEvent event) {

        // Coordinates are relative to this view, matching the canvas used in draw.
        this.startRipple(event.getX(), event.getY());
    }

    private void startRipple(float x, float y) {
        // An event during a running ripple or on a disabled view is ignored, so only the first
        // event reaching an idle view sets the centre.
        if (!isEnabled() || isRippling) {
            return;
        }
        this.x = x;
        this.y = y;
        isRippling = true;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Every dispatched event, including moves and ups, is offered as a ripple start, and the
        // event still reaches the children afterwards.
        handleTouch(event);
        return super.dispatchTouchEvent(event);
    }

    public void setRippleEnabled(boolean enabled) {
        rippleEnabled = enabled;
    }

}

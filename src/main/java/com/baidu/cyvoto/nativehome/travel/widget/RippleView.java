/*
 * Draws a fading circular ripple over a RelativeLayout from the point of a dispatched touch. A
 * touch starts a ripple unless one is already running. draw renders one frame per call and reposts
 * an invalidate every frameDelay ms until rippleFrame * frameDelay reaches rippleDuration. Losing
 * window focus ends a running ripple, and regaining focus resets the frame count.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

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
    private int rippleDuration, frameDelay, rippleAlpha;
    private boolean rippling = false;
    private int rippleFrame = 0;
    private float x = -1, y = -1;
    private Paint paint;
    private Handler handler;
    private int mRippleColor;
    private GestureDetector gestureDetector;
    private boolean windowFocused = true;

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // Attribute indices 3 down to 0 read the color, the duration (default 80 ms), the frame
        // delay (default 5 ms) and the starting alpha (default 50).
        mRippleColor = a.getColor(3, getResources().getColor(R.color.default_rippel_color));
        rippleDuration = a.getInteger(2, 80);
        frameDelay = a.getInteger(1, 5);
        rippleAlpha = a.getInteger(0, 50);
        handler = new Handler();
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mRippleColor);
        paint.setAlpha(rippleAlpha);

        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
                startRipple(e);
            }
        });

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (rippling) {
            // With the defaults a ripple lasts 16 frames (80 / 5). At frame 8 the radius is half
            // of maxRadius and the next alpha is 50 - 25 = 25.
            if (rippleDuration <= rippleFrame * frameDelay) {
                rippling = false;
                rippleFrame = 0;
            } else {
                // While unfocused no further frame is scheduled, so the ripple advances only when
                // something else invalidates.
                if (windowFocused) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    }, frameDelay);
                }

                canvas.drawCircle(x, y, (maxRadius * ((float) (rippleFrame * frameDelay) / rippleDuration)), paint);
                // Alpha is changed after the circle is drawn, so each circle uses the alpha set on
                // the previous frame.
                paint.setAlpha((int) (rippleAlpha - (rippleAlpha * ((float) (rippleFrame * frameDelay) / rippleDuration))));
                rippleFrame++;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            windowFocused = false;
            // Jumping to ceil(duration / delay), for example ceil(80 / 5) = 16, makes the next
            // draw meet the end condition and clear the ripple.
            rippleFrame = (int) Math.ceil(rippleDuration * 1.0 / frameDelay);
            invalidate();
        }else{
            windowFocused = true;
            rippleFrame = 0;
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle grows until its radius equals the larger of width and height.
        maxRadius = Math.max(w, h);
    }

    public void startRipple(MotionEvent e) {
        startRippleAt(e.getX(), e.getY());
    }

    private void startRippleAt(float x, float y) {
        // Touches that arrive mid-ripple are ignored, as are all touches while the view is
        // disabled.
        if(isEnabled() && !rippling) {
            this.x = x;
            this.y = y;
            rippling = true;
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The ripple starts before the children see the event, and the event is still passed on
        // unchanged.
        startRipple(ev);
        return super.dispatchTouchEvent(ev);
    }

}

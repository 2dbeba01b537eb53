/*
 * Custom view that draws a row of star bitmaps filled up to a float rating. Unless it is in
 * indicator mode, the user picks a whole-star rating by touching or dragging. All filled stars use
 * one of three colored bitmaps chosen by the overall rating, and the star at the fractional edge
 * is drawn as a colored left part joined to an empty right part. Every rating change, from code or
 * touch, is capped at numStars, redrawn and reported to the listener with a fromUser flag. init
 * loads the bitmaps and spacing that measuring and drawing use.
 */
package com.baidu.cyvoto.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvatix.R;

public class SBRatingBar extends View {
    Bitmap[] starBitmaps;
    Bitmap emptyStarBitmap;
    private int numStars = 5;
    private int starSpacing = 0;
    private float rating = 0.0f; // 评分
    /**
     * Raw position from the last touch, before it becomes a whole-star rating.
     */
    private float touchRating;

    /**
     * When true, touches are not handled and the rating changes only from code.
     */
    private boolean indicator = false;
    private OnRatingBarChangeListener changeListener;

    public SBRatingBar(Context context) {
        super(context);
        init(context);
    }

    public SBRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SBRatingBar);
        boolean indicator = ta.getBoolean(R.styleable.SBRatingBar_indicator, false);
        // Rating defaults to -1 when the attribute is absent, which draws all stars empty.
        // setRating here runs before init and before any listener can be set.
        float rating = ta.getFloat(R.styleable.SBRatingBar_rating, -1.0f);
        ta.recycle();

        setIndicator(indicator);
        setRating(rating);
        init(context);
    }

    public SBRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SBRatingBar);
        boolean indicator = ta.getBoolean(R.styleable.SBRatingBar_indicator, false);
        float rating = ta.getFloat(R.styleable.SBRatingBar_rating, -1.0f);
        ta.recycle();

        setIndicator(indicator);
        setRating(rating);
        init(context);
    }

    private void init(Context context) {

        starBitmaps =
                new Bitmap[] { BitmapFactory.decodeResource(getResources(),
                        R.drawable.comment_create_wq_star_low),
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.comment_create_wq_star_mid),
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.comment_create_wq_star_high) };
        emptyStarBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.comment_create_wq_star_empty);
        starSpacing = getResources().getDimensionPixelSize(R.dimen.comment_sbratingbar_distance);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < numStars; i++) {
            drawStar(canvas, i);
        }
    }

    private void drawStar(Canvas canvas, int index) {
        // Example with rating 2.5 and 40 px stars: indexes 0 and 1 are full, index 2 has
        // difference 0.5 and gets 20 px colored plus 20 px empty, and index 3 is empty. A whole
        // rating such as 2 reaches the partial branch with difference 1 and draws that star fully
        // colored.
        float difference = rating - index;
        Bitmap bitmapInUse = getRatingBitmap();
        if (index + 1 < rating) {
            canvas.drawBitmap(bitmapInUse,
                    index * (bitmapInUse.getWidth() + starSpacing), 0, null);
        } else if (difference > 0 && difference <= 1) {// 准备画分数部分的四角形。
            int w = bitmapInUse.getWidth();
            int h = bitmapInUse.getHeight();
            int indexW = (int) (difference * w);
            int noOutW = w - indexW;

            // Skips a zero-width slice, since createBitmap needs a positive width. For example,
            // difference 0.01 on a 40 px star gives indexW 0.
            if (indexW > 0) {
                Bitmap middleRightScoreBitmap =
                        Bitmap.createBitmap(bitmapInUse, 0, 0, indexW, h);
                canvas.drawBitmap(middleRightScoreBitmap,
                        index * (w + starSpacing), 0, null);
            }

            if (noOutW > 0) {
                Bitmap middleRightBlackBitmap =
                        Bitmap.createBitmap(emptyStarBitmap, indexW, 0, noOutW,
                                h);
                canvas.drawBitmap(middleRightBlackBitmap, index * (w + starSpacing)
                        + indexW, 0, null);
            }
        }
        else {
            canvas.drawBitmap(emptyStarBitmap,
                    index * (emptyStarBitmap.getWidth() + starSpacing),
                    0, null);
        }
    }

    /**
     * Up to 2 gives low, up to 3.2 gives mid, and anything above gives high. For example, a rating
     * of 3 draws every filled star with the mid bitmap.
     */
    private Bitmap getRatingBitmap(){
        if(rating <= 2){
            return starBitmaps[0];
        }else if(rating <= 3.2f){
            return starBitmaps[1];
        }else{
            return starBitmaps[2];
        }
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        applyRating(rating, false);
    }

    /**
     * Only the upper bound is capped: 7 becomes 5 with five stars. Negative values pass through
     * and draw empty stars.
     */
    private void applyRating(float rating, boolean fromUser) {
        if(rating > numStars){
            this.rating = numStars;
        } else {
            this.rating = rating;
        }
        invalidate();
        notifyRatingChanged(fromUser);
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the empty star bitmap is null the default measurement stands. The width spans
        // numStars stars with spacing only between them: 40 px stars, 8 px spacing and five stars
        // give 48*5-8 = 232.
        if (emptyStarBitmap != null) {
            int h = emptyStarBitmap.getHeight();
            setMeasuredDimension(
                    resolveDimension(
                            (emptyStarBitmap.getWidth() + starSpacing) * numStars - starSpacing,
                            widthMeasureSpec), resolveDimension(h, heightMeasureSpec));
        }
    }

    /**
     * AT_MOST smaller than needed returns the limit flagged MEASURED_STATE_TOO_SMALL. EXACTLY
     * returns the given size, and UNSPECIFIED returns the wanted size.
     */
    private int resolveDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            if (specSize < size) {
                result = specSize | MEASURED_STATE_TOO_SMALL;
            } else {
                result = size;
            }
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator) {
            return false;
        }

        // Down events are ignored, but true is still returned, which keeps the gesture so MOVE and
        // UP arrive. The touch value is truncated and raised by one, so touch ratings are whole
        // numbers from 1 to numStars.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                touchRating = ratingFromTouch(event.getX());
                int r = (int) touchRating + 1;
                if (r != rating) {
                    applyRating(r, true);
                }
                break;
        }
        return true;
    }

    /**
     * Past the first star slot, x is divided by star width plus spacing. In the gap after the
     * first star the value is 1, and over the first star it is x over the star width. The result
     * is clamped to 0..numStars-1. With 40 px stars and 8 px spacing, x 20 gives 0.5 (rating 1), x
     * 100 gives 2.08 (rating 3) and x 300 gives 4 (rating 5).
     */
    private float ratingFromTouch(float x) {
        float rating = (x > emptyStarBitmap.getWidth() + starSpacing) ? (x / (emptyStarBitmap
                .getWidth() + starSpacing)) : ((x > (emptyStarBitmap.getWidth())) ? 1
                : x / (emptyStarBitmap.getWidth()));
        return Math.min(Math.max(rating, 0), numStars - 1);
    }

    private void notifyRatingChanged(boolean fromUser) {
        if (changeListener != null) {
            changeListener.onRatingChanged(this, getRating(), fromUser);
        }
    }

    /**
     * Receives the capped rating after every change. fromUser is true only for changes made by
     * touch.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SBRatingBar ratingBar, float rating, boolean fromUser);
    }
}

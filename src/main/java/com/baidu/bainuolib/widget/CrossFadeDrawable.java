/*
 * Draws a bitmap that fades in over an earlier drawable across a 300 ms window, timed on the
 * uptime clock from construction. Each draw computes the elapsed fraction of that window. Below 1,
 * it paints the old drawable at full strength, then the bitmap with its alpha scaled by that
 * fraction, then restores the alpha. At 1 or more, it drops the old drawable and paints only the
 * bitmap. While the old drawable is held, alpha, color filter and bounds changes are passed on to
 * it so both layers match.
 */
package com.baidu.bainuolib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

/**
 * A BitmapDrawable that fades its bitmap in over a previous Drawable.
 */
public class CrossFadeDrawable extends BitmapDrawable {
    boolean  mAnimating;
    long     mStartTime;
    Drawable mFromDrawable;
    /**
     * Alpha last given to setAlpha; the fade scales this value, so an alpha of 128 at half-fade
     * draws the bitmap at 64.
     */
    int      alpha = 0xFF;
    
    public CrossFadeDrawable(Resources res, Drawable fromDrawable, Bitmap toDrawable) {
        super(res, toDrawable);
        mFromDrawable = fromDrawable;
        mAnimating = true;
        // The fade clock starts here, not at the first draw, so a drawable first drawn over 300 ms
        // later shows the bitmap with no fade.
        mStartTime = SystemClock.uptimeMillis();
    }
    public CrossFadeDrawable(Context c, Drawable from, Bitmap to) {
    	this(c.getResources(), from, to);
    }

    @Override
	public void draw(Canvas canvas) {
    	Bitmap bitmap = getBitmap();
        if (!mAnimating) {
        	if (bitmap != null && !bitmap.isRecycled()) {
        		super.draw(canvas);
        	}
        } else {
        	// Example: 150 ms after construction frac is 0.5.
        	float frac = (float) (SystemClock.uptimeMillis() - mStartTime) / 300;
        	if (frac >= 1.0f) {
        		mAnimating = false;
        		// Once this is null, setAlpha, setColorFilter and onBoundsChange stop passing
        		// changes to the old drawable.
        		mFromDrawable = null;
        		if (bitmap != null && !bitmap.isRecycled()) {
        			super.draw(canvas);
        		}
        	} else {
        		if (mFromDrawable != null) {
        			mFromDrawable.draw(canvas);
        		}
        		
        		// Calls super directly so the stored alpha field is left as is and the old
        		// drawable's alpha is untouched.
        		super.setAlpha((int) ((float) alpha * frac));
        		if (bitmap != null && !bitmap.isRecycled()) {
        			super.draw(canvas);
        		}
        	    super.setAlpha(alpha);

        	    // On API 10 and below the drawable asks for its own next frame; on later releases
        	    // this draw schedules none itself.
        	    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
        	        invalidateSelf();
        	    }
        	}
        }
       
    }
    
    @Override
    public void setAlpha(int a) {
    	alpha = a;
    	if (mFromDrawable != null) {
    		mFromDrawable.setAlpha(a);
    	}
    	super.setAlpha(a);
    }
    
    @Override
    public void setColorFilter(ColorFilter cf) {
    	if (mFromDrawable != null) {
    		mFromDrawable.setColorFilter(cf);
    	}
    	super.setColorFilter(cf);
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
    	if (mFromDrawable != null) {
    		mFromDrawable.setBounds(bounds);
    	}
    	super.onBoundsChange(bounds);
    }
    
}

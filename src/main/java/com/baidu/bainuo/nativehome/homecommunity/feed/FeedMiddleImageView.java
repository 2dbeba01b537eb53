/*
 * Image view that keeps a 4:3 shape, setting its height to three quarters of its width with square
 * corners.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.UniversalImageView;

public class FeedMiddleImageView extends UniversalImageView {
    public FeedMiddleImageView(Context context) {
        super(context);
    }

    public FeedMiddleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedMiddleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 320 px width gives a height of (int)(320 × 3 / 4) = 240, keeping the height spec's
        // mode.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((float) MeasureSpec.getSize(widthMeasureSpec) * 3.0f / 4.0f), MeasureSpec.getMode(heightMeasureSpec)));
    }


}

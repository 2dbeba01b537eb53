/*
 * Keeps a RelativeLayout's height tied to its width: onMeasure replaces the incoming height spec
 * with an EXACTLY spec of width times ratio before the normal RelativeLayout measure runs.
 */
package com.baidu.bainuo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alvatix.R;

/**
 * RelativeLayout whose height follows its width: height = width * ratio (the {@code ratio}
 * attribute, 1 when not given, so the layout is square).
 */
public class RatioRelativeLayout extends RelativeLayout {

    /**
     * Stays 1 when the view is built with the one-argument constructor, because only the attribute
     * constructor reads the attribute.
     */
    private float ratio = 1f;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        ratio = array.getFloat(R.styleable.RatioRelativeLayout_ratio, 1f);
        // The TypedArray is released right after the single read.
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no size to scale from, and a ratio of zero or below
        // is ignored; in both cases the parent's height spec passes through unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && ratio > 0) {
            // Uses the full spec width, padding included, truncated: width 333 with ratio 0.5
            // gives a height of 166.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

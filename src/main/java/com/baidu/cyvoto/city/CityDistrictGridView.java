/*
 * Grid view that reports the full height of all its rows to its parent.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view that measures to the full height of its content.
 */
public class CityDistrictGridView extends GridView {
    public CityDistrictGridView(Context context) {
        super(context);
    }

    public CityDistrictGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityDistrictGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height becomes AT_MOST Integer.MAX_VALUE >> 2, the largest size the 30 size bits of
        // a MeasureSpec can hold, so the grid measures every row. Width passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

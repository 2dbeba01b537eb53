/*
 * A GridView that measures to the full height of all its rows instead of a height bounded by its
 * parent; only the height measurement differs from a plain GridView.
 */
package com.baidu.cyvoto.nativehome.conveniencetool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ConvenienceToolGridView extends GridView{
    public ConvenienceToolGridView(Context context) {
        super(context);
    }

    public ConvenienceToolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvenienceToolGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shifting right by two keeps the size inside the 30 bits a MeasureSpec leaves below its two
     * mode bits, while the width spec passes through unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest possible AT_MOST height so that all rows are laid out
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST));

    }
}

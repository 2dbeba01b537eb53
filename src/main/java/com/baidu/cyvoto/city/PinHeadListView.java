/*
 * List view that can draw an extra header view over its children. After normal child drawing, the
 * header is drawn moved down by headerOffset and clipped to the list width and the header's
 * measured height. An unmeasured header has height 0 and draws nothing.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;

public class PinHeadListView extends BDAutoLoadDataListView {

    private View headerView;//头部
    /**
     * Read on every draw, so a change shows only after the list redraws.
     */
    public float headerOffset;
    /** Flag indicating the measure mode used for width */
    private int mWidthMode;
    /** Flag indicating the measure mode used for height */
    private int mHeightMode;

    public PinHeadListView(Context context) {
        super(context);

    }

    public PinHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            // Saving and restoring to this count keeps the translate and clip from affecting later
            // drawing.
            int save = canvas.save();
            canvas.translate(0, headerOffset);
            canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
            headerView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    }
}

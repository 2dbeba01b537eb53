/*
 * Snapshot of a zoomable image's geometry: display, base, view and crop rectangles, a pivot, the
 * current and minimum scale, and the scale type.
 */
package com.baidu.cyvoto.component.widget.imgzoom;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ZoomState {

    RectF displayRect = new RectF();

    RectF baseRect = new RectF();

    RectF viewRect = new RectF();

    RectF cropRect = new RectF();

    PointF pivot = new PointF();

    float mScale;

    ImageView.ScaleType scaleType;

    float minScale;

    /**
     * Copies each rectangle and the pivot into this instance's own objects with set, so later
     * changes to the arguments leave the snapshot unchanged.
     */
    public ZoomState(RectF displayRect, RectF baseRect, RectF viewRect, RectF cropRect, PointF pivot, float scale, float minScale, ImageView.ScaleType scaleType) {
        this.displayRect.set(displayRect);
        this.baseRect.set(baseRect);
        this.viewRect.set(viewRect);
        mScale = scale;
        this.scaleType = scaleType;
        this.minScale = minScale;
        this.cropRect.set(cropRect);
        this.pivot.set(pivot);
    }
}

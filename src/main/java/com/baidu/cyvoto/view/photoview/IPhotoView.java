/*
 * Declares the zoom controls that PhotoViewAttacher offers with matching methods: the scale limits
 * and current scale, the starting fit, zoom on or off, whether a parent may take drags at an edge,
 * and listeners for matrix changes, taps and long presses.
 */
package com.baidu.cyvoto.view.photoview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture that can be zoomed and moved with the fingers (see {@link PhotoViewAttacher}).
 */
public interface IPhotoView {

    boolean canZoom();

    RectF getDisplayRect();

    float getMinScale();

    float getMidScale();

    float getMaxScale();

    float getScale();

    ImageView.ScaleType getScaleType();

    void setAllowParentInterceptOnEdge(boolean allow);

    void setMinScale(float minScale);

    void setMidScale(float midScale);

    void setMaxScale(float maxScale);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    void setZoomable(boolean zoomable);

    /**
     * In PhotoViewAttacher the scale is clamped to the min and max scale, and the focal point, in
     * view coordinates, stays where it is on screen.
     */
    void zoomTo(float scale, float focalX, float focalY);
}

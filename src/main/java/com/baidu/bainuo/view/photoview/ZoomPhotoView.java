/*
 * An image view (loading through NetworkPhotoView) whose zoom and pan are handled by a
 * PhotoViewAttacher, with every IPhotoView call forwarded to the current attacher. The view keeps
 * its own copies of the listeners and the edge-intercept flag. On detach the attacher is cleaned
 * up; on the next attach a new attacher is built from the old one's scales, zoomable flag and
 * scale type, plus the stored listeners. The ImageView itself always draws with a MATRIX scale
 * type, while the attacher holds the requested one.
 */
package com.baidu.bainuo.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.baidu.cyvoto.view.photoview.IPhotoView;
import com.baidu.cyvoto.view.photoview.PhotoViewAttacher;

public class ZoomPhotoView extends NetworkPhotoView implements IPhotoView {

    private PhotoViewAttacher photoViewAttacher;
    /**
     * Holds a scale type set while the superclass constructor runs, before photoViewAttacher is
     * assigned. It is applied once the attacher exists.
     */
    private ImageView.ScaleType pendingScaleType;
    private boolean attacherCleanedUp;
    private PhotoViewAttacher.OnMatrixChangedListener matrixChangeListener;
    private View.OnLongClickListener longClickListener;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    /**
     * A Boolean rather than a boolean so that null means it was never set. rebuildAttacher
     * re-applies it only when it is non-null.
     */
    private Boolean allowParentInterceptOnEdge;

    public ZoomPhotoView(Context context) {
        this(context, null);
    }

    public ZoomPhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ZoomPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calls super so the override is bypassed: the ImageView uses MATRIX and the attacher owns
        // the matrix.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        photoViewAttacher = new PhotoViewAttacher(this);

        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public boolean canZoom() {
        return photoViewAttacher.canZoom();
    }

    @Override
    public RectF getDisplayRect() {
        return photoViewAttacher.getDisplayRect();
    }

    @Override
    public float getMinScale() {
        return photoViewAttacher.getMinScale();
    }

    @Override
    public float getMidScale() {
        return photoViewAttacher.getMidScale();
    }

    @Override
    public float getMaxScale() {
        return photoViewAttacher.getMaxScale();
    }

    @Override
    public float getScale() {
        return photoViewAttacher.getScale();
    }

    /**
     * Reports the attacher's scale type, not the MATRIX the ImageView uses.
     */
    @Override
    public ImageView.ScaleType getScaleType() {
        return photoViewAttacher.getScaleType();
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        this.allowParentInterceptOnEdge = allowParentInterceptOnEdge;
        photoViewAttacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
    }

    @Override
    public void setMinScale(float minScale) {
        photoViewAttacher.setMinScale(minScale);
    }

    @Override
    public void setMidScale(float midScale) {
        photoViewAttacher.setMidScale(midScale);
    }

    @Override
    public void setMaxScale(float maxScale) {
        photoViewAttacher.setMaxScale(maxScale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers image setters called during superclass construction, before the
        // attacher exists. update lets the attacher adjust to the new image.
        if (null != photoViewAttacher) {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != photoViewAttacher) {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != photoViewAttacher) {
            photoViewAttacher.update();
        }
    }

    @Override
    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        // Each listener setter keeps its own reference so rebuildAttacher can hand it to a new
        // attacher.
        matrixChangeListener = listener;
        photoViewAttacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
        photoViewAttacher.setOnLongClickListener(l);
    }

    @Override
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
        photoViewAttacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
        photoViewAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Before the attacher exists, the type is parked in pendingScaleType and applied by the
        // constructor.
        if (null != photoViewAttacher) {
            photoViewAttacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        photoViewAttacher.setZoomable(zoomable);
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
        photoViewAttacher.zoomTo(scale, focalX, focalY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag limits rebuilding to re-attaches after a detach. The first attach keeps the
        // attacher made in the constructor.
        if (attacherCleanedUp) {
            attacherCleanedUp = false;
            rebuildAttacher();
        }
    }

    /**
     * Scales, zoomable flag and scale type are read from the previous attacher; listeners and the
     * intercept flag come from this view's fields.
     */
    private void rebuildAttacher() {
        PhotoViewAttacher old = photoViewAttacher;
        photoViewAttacher = new PhotoViewAttacher(this);
        photoViewAttacher.setMinScale(old.getMinScale());
        photoViewAttacher.setMidScale(old.getMidScale());
        photoViewAttacher.setMaxScale(old.getMaxScale());
        photoViewAttacher.setZoomable(old.canZoom());
        photoViewAttacher.setScaleType(old.getScaleType());
        photoViewAttacher.setOnMatrixChangeListener(matrixChangeListener);
        photoViewAttacher.setOnLongClickListener(longClickListener);
        photoViewAttacher.setOnPhotoTapListener(photoTapListener);
        photoViewAttacher.setOnViewTapListener(viewTapListener);
        if (null != allowParentInterceptOnEdge) {
            photoViewAttacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The attacher is rebuilt with its settings when the view is attached again.
        photoViewAttacher.cleanup();
        attacherCleanedUp = true;
        super.onDetachedFromWindow();
    }
}

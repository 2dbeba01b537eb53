/*
 * Draws a label from a drawable resource scaled to the label height, keeping the source's aspect
 * ratio. start queues a background decode, and draw reuses the bitmap held by the drawable or by
 * the shared LRU cache in LabelConstant, decoding on the calling thread when neither holds a live
 * bitmap. Width and height fall back to the constant's minimum width and label height when they
 * are not positive. Equality uses the background id and height, so the delivery map and the cache
 * treat matching labels as one entry that shares a bitmap.
 */
package com.baidu.cyvoto.view.label;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;

import java.lang.ref.WeakReference;

public class ImageLabelDrawable extends BaseLabelDrawable implements LabelDrawable {
    private final LabelConstant labelConstant;
    private final int backgroundId;
    volatile int width;
    volatile int height;

    ImageLabelDrawable(LabelConstant constant, int backgroundId, int width, int height) {
        labelConstant = constant;
        this.backgroundId = backgroundId;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getBackgroundId() {
        return backgroundId;
    }

    @Override
    public int getWidth() {
        // A non-positive width is replaced once and written back, so every later call and the
        // equality check see the same value.
        if (width <= 0) {
            width = labelConstant.minWidth;
        }
        return width;
    }

    @Override
    public int getHeight() {
        if (height <= 0) {
            height = labelConstant.labelHeight;
        }
        return height;
    }

    @Override
    public void start(Resources resources) {
        super.start(resources);
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread-pool executor
        // lets several labels decode in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadAsyncTask(labelConstant, resources).executeOnExecutor(LoadAsyncTask.THREAD_POOL_EXECUTOR, this);
        } else {
            new LoadAsyncTask(labelConstant, resources).execute(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // When the background task has not yet filled a cache, loadBitmap decodes here on the
        // drawing thread.
        if (getHeight() <= 0 || getWidth() <= 0) {
            return;
        }
        Bitmap bitmap = loadBitmap(labelConstant, BNApplication.getInstance().getResources(), this);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * Only the background id is hashed; equals also compares height, so labels that differ only in
     * height share a bucket but stay distinct.
     */
    @Override
    public int hashCode() {
        return backgroundId;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o == this) {
            ret = true;
        } else if (ImageLabelDrawable.class.isInstance(o)) {
            ImageLabelDrawable ob = (ImageLabelDrawable) o;
            ret = ob.backgroundId == backgroundId && ob.getHeight() == getHeight();
        }
        return ret;
    }

    /**
     * Holds the constant and resources weakly; if either has been collected by the time the task
     * runs, it loads nothing.
     */
    private static class LoadAsyncTask extends AsyncTask<ImageLabelDrawable, Void, Void> {
        private final WeakReference<LabelConstant> constantRef;
        private final WeakReference<Resources> resourcesRef;

        private LoadAsyncTask(LabelConstant constant, Resources resources) {
            constantRef = new WeakReference<LabelConstant>(constant);
            resourcesRef = new WeakReference<Resources>(resources);
        }

        @Override
        protected Void doInBackground(ImageLabelDrawable... params) {
            if (params == null || params.length <= 0) {
                return null;
            }
            ImageLabelDrawable drawable = params[0];
            if (drawable == null || drawable.hasStopped() || drawable.getWidth() <= 0 || drawable
                    .getHeight() <= 0) {
                Log.d("Label", "Load label failed " + drawable);
                return null;
            }
            LabelConstant constant = constantRef.get();
            if (constant == null) {
                return null;
            }
            // A live bitmap in the shared cache means an equal label already decoded it, so the
            // decode is skipped.
            Bitmap bitmap = constant.bitmapCache.get(drawable);
            if (bitmap == null || bitmap.isRecycled()) {
                Resources resources = resourcesRef.get();
                if (resources != null) {
                    loadBitmap(constant, resources, drawable);
                }
            }
            return null;
        }
    }

    /**
     * Returns the drawable's own bitmap if it is live; otherwise it checks the shared cache under
     * the drawable's lock and decodes only on a miss. It returns null if the drawable has stopped
     * or has no positive size.
     */
    private static Bitmap loadBitmap(LabelConstant constant, Resources resources, ImageLabelDrawable drawable) {
        Bitmap bitmap = drawable.getCachedBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            if (drawable.hasStopped() || drawable.getHeight() <= 0 || drawable.getWidth() <= 0) {
                return null;
            }
            // The lock plus the second cache lookup keep a draw and a background load on the same
            // instance from both decoding.
            synchronized (drawable) {
                bitmap = constant.bitmapCache.get(drawable);
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (!bitmap.isRecycled()) {
                        return bitmap;
                    }
                    constant.bitmapCache.remove(drawable);
                }
                Bitmap srcBitmap = BitmapFactory.decodeResource(resources, drawable.getBackgroundId());
                // The scale factor is label height over source height, e.g. a 40x20 source at
                // label height 30 gives 1.5 and a 60x30 bitmap; the label's width plays no part.
                if (srcBitmap.getHeight() != drawable.getHeight()) {
                    float h = ((float) drawable.getHeight()) / srcBitmap.getHeight();
                    float w = srcBitmap.getWidth() * h;
                    bitmap = BitmapCreator.createBitmap((int) w, drawable.getHeight());
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    Matrix matrix = new Matrix();
                    matrix.setScale(h, h);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    bitmapCanvas.drawBitmap(srcBitmap, matrix, paint);
                    BitmapCreator.recycle(srcBitmap);
                } else {
                    bitmap = srcBitmap;
                }
                // The bitmap is stored on the drawable and in the shared cache, so other equal
                // drawables find it.
                drawable.setBitmapCache(bitmap);
                constant.bitmapCache.put(drawable, bitmap);
            }
        }
        return bitmap;
    }

}

/*
 * Renders a text label centered over a background drawable into a bitmap sized to the text,
 * sharing a bitmap cache, a default paint and minimum sizes held by a LabelConstant. Width and
 * height are measured lazily from the paint, raised to the constant's minimums and kept in
 * volatile fields. start queues a background task that builds the bitmap through getBgBitmap. draw
 * goes through the same method, so whichever runs first fills both this drawable's cache and the
 * shared cache. equals and hashCode key the shared cache on background, text, color and size, so
 * equal labels can reuse one bitmap.
 */
package com.baidu.cyvoto.view.label;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;

import java.lang.ref.WeakReference;

public class MixLabelDrawable extends BaseLabelDrawable implements LabelDrawable {
    /**
     * A value of -1 means not yet measured; volatile makes a size written on the background thread
     * visible to the drawing thread.
     */
    volatile int width = -1;
    volatile int height = -1;

    private float textWidth = -1;
    private float textHeight = -1;

    private Paint paint = null;
    private final LabelConstant constant;
    private final int bg;
    final String text;
    int textColor;
    float textSize;


    MixLabelDrawable(LabelConstant constant, String text, int bg, int textColor, float textSize) {
        this.constant = constant;
        this.bg = bg;
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public int getBackgroundId() {
        return bg;
    }

    @Override
    public int getWidth() {
        int res = width;
        if (res <= 0) {
            //如果没有获取过文本宽度
            if (paint == null) paint = createTextPaint(constant, this);
            if (textWidth <= 0) {
                textWidth = paint.measureText(text);
            }
            // Adds 10 pixels of padding and rounds up, e.g. text measuring 37.2 gives ceil(47.2) =
            // 48; any result at or below constant.minWidth becomes minWidth.
            res = (int) Math.ceil(textWidth + 10);
            if (res <= constant.minWidth) {
                res = constant.minWidth;
            }
            width = res;
        }
        return res;
    }

    @Override
    public int getHeight() {
        int height = this.height;
        // The paint is resolved first because the branch below compares it by identity with the
        // shared paint.
        if (paint == null) paint = createTextPaint(constant, this);
        if (height <= 0) {
            // The shared paint's text height is already stored on the constant, so font metrics
            // are read only for a label-specific paint.
            if (paint == constant.paint) {
                textHeight = constant.textHeight;
            } else {
                textHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
            }
            height = (int) Math.ceil(textHeight);
            if (height <= constant.minHeight) {
                height = constant.minHeight;
            }
            this.height = height;
        }
        return height;
    }

    @Override
    public void start(Resources resources) {
        super.start(resources);
        //start时就做Async追获bitmap
        if (getCachedBitmap() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LoadAsyncTask(this.constant, resources).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            } else {
                new LoadAsyncTask(this.constant, resources).execute(this);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long timeStart = System.currentTimeMillis();
        // If the background task has not finished, getBgBitmap below renders the bitmap
        // synchronously on the drawing thread.
        if (getHeight() <= 0 || getWidth() <= 0) return;
        BNApplication application = BNApplication.getInstance();
        Bitmap bitmap = getBgBitmap(application.getResources(), this);
        long timeGetBg = System.currentTimeMillis();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
            long timeDraw = System.currentTimeMillis();
            Log.d("TimeCost", text + " get bg " + "cost " + (timeGetBg - timeStart) + "\t" + "draw cost " + (timeDraw - timeStart));
        } else {
            Log.d("Label", this + " draw a null bitmap!");
        }
    }


    /**
     * Looks in this drawable's cache, then the shared cache keyed by equals, and only then renders
     * a new bitmap; returns null once the label has stopped or has no positive size.
     */
    public static Bitmap getBgBitmap(Resources resources, MixLabelDrawable currentLabel) {
        Bitmap bitmap = currentLabel.getCachedBitmap();
        if (bitmap != null && !bitmap.isRecycled()) return bitmap;
        if (currentLabel.hasStopped()) return null;
        //参数不对不绘制
        if (currentLabel.getHeight() <= 0 || currentLabel.getWidth() <= 0) return null;

        // Serializes rendering for this instance, so the async task and draw do not both build a
        // bitmap for the same drawable at once.
        synchronized (currentLabel) {
            bitmap = currentLabel.constant.bitmapCache.get(currentLabel);
            if (bitmap != null) {
                //确认bitmap未被回收
                if (!bitmap.isRecycled()) return bitmap;
                //已被回收，从缓存中移除
                currentLabel.constant.bitmapCache.remove(currentLabel);
            }
            //避免在后台浪费时间
            if (currentLabel.hasStopped()) return null;
            bitmap = BitmapCreator.createBitmap(currentLabel.getWidth(), currentLabel.getHeight());
            //避免在后台浪费时间
            if (currentLabel.hasStopped()) {
                BitmapCreator.recycle(bitmap);
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = resources.getDrawable(currentLabel.getBackgroundId());
            drawable.setBounds(0, 0, currentLabel.getWidth(), currentLabel.getHeight());
            drawable.draw(canvas);
            Paint paint = currentLabel.paint;
            if (paint == null) {
                paint = createTextPaint(currentLabel.constant, currentLabel);
                currentLabel.paint = paint;
            }
            // x is (width - textWidth) / 2, e.g. (48 - 37.2) / 2 = 5.4; the baseline is the top
            // gap plus the negated ascent, with 0.5 added for rounding.
            canvas.drawText(currentLabel.text, (currentLabel.getWidth() - currentLabel.textWidth) / 2, (currentLabel.getHeight() - currentLabel.textHeight) / 2 - paint.getFontMetrics().ascent + 0.5f, paint);
            currentLabel.constant.bitmapCache.put(currentLabel, bitmap);
            currentLabel.setBitmapCache(bitmap);
            return bitmap;
        }
    }

    @Override
    public int hashCode() {
        // textSize is left out because equals treats sizes within 0.1 as equal, which a hash of
        // the float could not match.
        return bg + text.hashCode() - textColor;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (MixLabelDrawable.class.isInstance(o)) {
            MixLabelDrawable currentLabel = (MixLabelDrawable) o;
            return currentLabel.bg == bg && currentLabel.text.equals(text) && currentLabel.textColor == textColor && Math.abs(currentLabel.textSize - textSize) < 0.1f;
        }
        return false;
    }

    private static Paint createTextPaint(LabelConstant constant, MixLabelDrawable currentLabel) {
        final Paint paint;
        // A label whose color and size match the constant's defaults shares the constant's paint
        // instead of allocating its own.
        if (currentLabel.textColor == constant.textColor && Math.abs(currentLabel.textSize - constant.textSize) < 0.1f) {
            paint = constant.paint;
        } else {
            paint = new Paint();
            paint.setColor(currentLabel.textColor);
            paint.setTextSize(currentLabel.textSize);
            paint.setAntiAlias(true);
        }
        return paint;
    }

    private static class LoadAsyncTask extends AsyncTask<MixLabelDrawable, Void, Void> {

        /**
         * Weak references let the constant and resources be collected while the task waits; if
         * either has been cleared, the task returns without rendering.
         */
        private final WeakReference<LabelConstant> constantRef;
        private final WeakReference<Resources> resourcesRef;

        private LoadAsyncTask(LabelConstant constant, Resources resources) {
            this.constantRef = new WeakReference<LabelConstant>(constant);
            this.resourcesRef = new WeakReference<Resources>(resources);
        }

        @Override
        protected Void doInBackground(MixLabelDrawable... drawables) {
            if (drawables == null || drawables.length <= 0) return null;
            MixLabelDrawable label = drawables[0];
            if (label == null || label.hasStopped() || label.getWidth() <= 0 || label.getHeight() <= 0) {
                Log.d("Label", "Load label failed " + label);
                return null;
            }
            LabelConstant constant = constantRef.get();
            if (constant == null) return null;
            Resources resources = resourcesRef.get();
            if (resources == null) return null;
            getBgBitmap(resources, label);
            return null;
        }
    }


}

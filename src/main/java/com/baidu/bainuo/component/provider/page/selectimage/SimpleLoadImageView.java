/*
 * Image view that decodes a local file off the main thread and shows it, optionally through a
 * shared BitmapCache. loadImage cancels this view's earlier load, serves cache hits at once, and
 * otherwise runs a LoadImageTask whose background step calls decodeLoadImage. Subclasses override
 * that method to change how files are decoded. The bitmap and the callback are delivered on the
 * main thread in onPostExecute.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.bainuo.component.provider.page.selectimage.cache.BitmapCache;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleLoadImageView extends ImageView {

    /**
     * Held weakly, so a finished task can be collected; once it has been, there is nothing left to
     * cancel.
     */
    private WeakReference<AsyncTask> taskRef;
    public LoadCallback callback;
    /**
     * One pool of eight threads shared by all instances, used for cached loads on newer platforms.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(8);

    public SimpleLoadImageView(Context context) {
        this(context, null);
    }

    public SimpleLoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleLoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlaceHolder(int resId) {
        setScaleType(ScaleType.FIT_XY);
        super.setImageResource(resId);
    }

    public void loadImage(String path, boolean cache, LoadCallback callback) {

        // The callback is replaced even for an empty path, in which case it is never called.
        this.callback = callback;
        if (TextUtils.isEmpty(path))
            return;

        if (null != taskRef) {
            LoadImageTask task = (LoadImageTask)taskRef.get();
            if (null != task) {
                task.cancel(true);
            }
        }

        // A cache hit is shown and reported synchronously; a miss shows the placeholder until the
        // decode finishes.
        if (cache) {
            Bitmap bitmap = BitmapCache.getInstance().get(path);
            if (null != bitmap) {
                setImageBitmap(bitmap);
                if (this.callback != null)
                    this.callback.onLoaded(true);
                return;
            } else {
                setPlaceHolder(EnvInfo.getResourceId("component_album_bg_icon_default", "drawable"));
            }
        }

        LoadImageTask task = new LoadImageTask(path, cache);
        taskRef = new WeakReference<AsyncTask>(task);
        if (cache) {
            // Above Honeycomb, cached loads decode in parallel on the shared pool; uncached loads
            // and older platforms use AsyncTask's default executor.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(threadPool);
            }
        }else {
            task.execute();
        }

    }

    class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        private String path;
        private boolean cacheResult;
        private Context context;

        public LoadImageTask(String path, boolean cacheResult) {
            this.path = path;
            this.cacheResult = cacheResult;
        }

        @Override
        protected void onPreExecute() {
            context = SimpleLoadImageView.this.getContext();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            if (isCancelled())
                return null;

            return decodeLoadImage(path);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // A cancelled task neither touches the view nor fires the callback, so a superseded
            // load cannot overwrite a newer image.
            if (!isCancelled()) {
                boolean success = false;
                if (null != result) {

                    setImageBitmap(result);
                    success = true;

                    if (cacheResult) {
                        BitmapCache.getInstance().put(path, result);
                    }

                }

                // Reads the view's current callback field, which a later loadImage call may have
                // replaced.
                if (callback != null) {
                    callback.onLoaded(success);
                }

            }
        }
    }

    /**
     * Decodes at a size near the screen's and applies EXIF rotation. Returns null if reading the
     * bounds or decoding throws, or memory runs out. The view's context must be an Activity.
     */
    protected Bitmap decodeLoadImage(String path) {

        Bitmap bitmap = null;
        int sampleSize;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int height = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
            int width = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();

            // sample by the average of the image-to-screen ratios
            int widthRatio = options.outWidth / width;
            int heightRatio = options.outHeight / height;
            // For a 4000x3000 file on a 1080x1920 display the ratios are 3 and 1, giving a sample
            // size of 2.
            sampleSize = (widthRatio + heightRatio) / 2;

            // An image smaller than the screen gives 0, which is raised to 1 (no downsampling).
            if (sampleSize <= 0)
                sampleSize = 1;
        } catch (Exception e) {
            return bitmap;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // RGB_565 uses two bytes per pixel instead of four and drops the alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap rawbitmap = BitmapFactory.decodeFile(path, options);
            bitmap = BitmapUtils.correctOrientation(rawbitmap, path);
        } catch (OutOfMemoryError error) {
            bitmap = null;
            System.gc();
            Log.e("comp_image", "oooooops~~~, out of memory", error);
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    public interface LoadCallback {
        public void onLoaded(boolean success);
    }

}

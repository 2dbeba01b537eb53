/*
 * Shows images in ImageViews asynchronously through one shared instance, configured once by init.
 * displayImage works out a target size, builds a cache key from the URI and that size, and records
 * the key under the view's hash code. On a memory-cache hit, a BitmapDisplayTask is posted to the
 * Handler. On a miss, a LoadAndDisplayTask goes to the cache executor and is handed the task
 * executor. Both pools are created lazily and rebuilt after shutdown, and destroy clears the
 * caches, stops the pools and drops the instance.
 */
package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.rigel.cache.EmptyImageLoadingListener;
import com.baidu.rigel.cache.ImageLoadingListener;
import com.baidu.rigel.cache.ImageProgressListener;
import com.baidu.rigel.util.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton,provide methods to display the image aysn
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile ImageLoader instance;

    private ImageLoaderConfiguration configuration;

    private ExecutorService taskExecutor;

    private ExecutorService cacheExecutor;

    private final ImageLoadingListener defaultListener = new EmptyImageLoadingListener();

    /**
     * Keyed by ImageView.hashCode(), this holds the cache key last requested for that view.
     * Entries are removed for empty URIs and by cancelDisplayTask.
     */
    private final Map<Integer, String> viewUrls = new ConcurrentHashMap<Integer, String>();

    /**
     * Holds one lock per URI. Weak keys let an entry disappear once its URI string is no longer
     * referenced elsewhere, after which a new lock is made.
     */
    private final Map<String, ReentrantLock> urlLocks = new WeakHashMap<String, ReentrantLock>();

    /**
     * Exposed through getPaused; nothing in this class reads or changes it.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);

    private boolean configured = false;

    /**
     * Created together with the instance, so it posts to the looper of the thread that first
     * called getInstance.
     */
    private Handler handler = new Handler();

    /**
     * Reads an ImageView field by reflection and returns it only if it is strictly between 0 and
     * Integer.MAX_VALUE. Any exception, such as a missing field, is printed and gives 0, which
     * buildImageSize treats as no value.
     */
    private int readImageViewIntField(Object imageView, String fieldName) {
        int ret = 0;

        try {

            Field field = ImageView.class.getDeclaredField(fieldName);

            field.setAccessible(true);

            int value = ((Integer) field.get(imageView)).intValue();

            if ((value > 0) && (value < Integer.MAX_VALUE)) {
                ret = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private ImageLoader() {

    }

    /**
     * The unsynchronized check skips the lock once an instance exists. The second check inside the
     * lock keeps two racing threads from both creating one.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored lock for this URI, or creates and stores one on first use. Requests for
     * the same URI get the same lock while its entry lives.
     */
    private ReentrantLock getUrlLock(String url) {
        ReentrantLock urlLock = this.urlLocks.get(url);
        if (urlLock == null) {
            urlLock = new ReentrantLock();
            urlLocks.put(url, urlLock);
        }
        return urlLock;
    }

    /**
     * Each side falls back in order: layout param, ImageView max field, configured max (the screen
     * size captured by the builder), then the current display metrics. Any value of 0 or less,
     * such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), moves on to the next source. For example, a
     * WRAP_CONTENT width with no max set gives configuration.maxWidth.
     */
    private ImageSize buildImageSize(ImageView imageView) {
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int imageWidth = (params == null) ? 0 : params.width;
        if (imageWidth <= 0) {
            imageWidth = readImageViewIntField(imageView, "mMaxWidth");
        }
        if (imageWidth <= 0) {
            imageWidth = configuration.maxWidth;
        }
        if (imageWidth <= 0) {
            imageWidth = displayMetrics.widthPixels;
        }

        int imageHeight = (params == null) ? 0 : params.height;
        if (imageHeight <= 0) {
            imageHeight = readImageViewIntField(imageView, "mMaxHeight");
        }

        if (imageHeight <= 0) {
            imageHeight = configuration.maxHeight;
        }
        if (imageHeight <= 0) {
            imageHeight = displayMetrics.heightPixels;
        }

        return new ImageSize(imageWidth, imageHeight);
    }

    /**
     * Builds each pool on first use and again after stopExecutors shut it down, so displayImage
     * keeps working after a stop.
     */
    private void initExecutors() {
        if ((this.taskExecutor == null) || (this.taskExecutor.isShutdown())) {
            this.taskExecutor = createTaskExecutor();
        }
        if ((this.cacheExecutor == null) || (this.cacheExecutor.isShutdown()))
            this.cacheExecutor = createCacheExecutor();
    }

    /**
     * A fixed pool of threadPoolSize threads from PoolThreadFactory. Its unbounded queue makes
     * extra tasks wait rather than be rejected.
     */
    private ExecutorService createTaskExecutor() {
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();

        return new ThreadPoolExecutor(this.configuration.threadPoolSize, this.configuration.threadPoolSize, 0L, TimeUnit.MILLISECONDS, blockingQueue,
                this.configuration.threadFactory);
    }

    /**
     * A fixed pool of taskPoolSize threads from TaskThreadFactory; displayImage submits every load
     * task here.
     */
    private ExecutorService createCacheExecutor() {

        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(configuration.taskPoolSize, configuration.taskPoolSize, 0, TimeUnit.MILLISECONDS, blockingQueue, configuration.taskFactory);
    }

    /**
     * Decodes the cached file at full size with no sampling. Returns null when no file is mapped,
     * the file is absent, decoding fails, or any Throwable such as OutOfMemoryError occurs. Needs
     * init first.
     */
    public Bitmap decodeDiskCacheFile(String imageUri) {
        File cacheFile = this.configuration.diskCache.getFile(imageUri);
        Bitmap bitmap = null;
        if (cacheFile != null) try {
            if (cacheFile.exists()) {
                bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*
     * Return the cache key of the image bound to the view currently.
     */
    public String getUrlForView(ImageView view) {
        // Returns null when the view has no recorded key or its key was removed.
        return viewUrls.get(view.hashCode());
    }

    /**
     * Initialize the ImageLoader, only the first configuration is kept.
     */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("ImageLoaderConfiguration 不能为空");
        }
        // Later calls are ignored even with a different configuration, so settings cannot change
        // after the first init.
        if (this.configuration == null) {
            this.configuration = configuration;
            configured = true;
        }
    }

    public void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
        this.displayImage(uri, view, null, listener, null);
    }

    public void displayImage(String uri, ImageView view, ImageLoadingListener listener, ImageProgressListener progressListener) {
        this.displayImage(uri, view, null, listener, progressListener);
    }

    public void displayImage(String uri, ImageView view, DisplayOptions displayOptions) {
        this.displayImage(uri, view, displayOptions, null, null);
    }

    public void displayImage(String uri, ImageView view, DisplayOptions displayOptions, ImageLoadingListener listener) {
        this.displayImage(uri, view, displayOptions, listener, null);
    }

    /*
     * Display logic would exe here
     */
    public void displayImage(final String uri, final ImageView imageView, DisplayOptions displayOptions,
                             ImageLoadingListener listener,
                             ImageProgressListener progressListener) {
        // Calls made before init or without a view return silently.
        if ((this.configuration == null) || (imageView == null)) {
            return;
        }
        if (listener == null) {
            listener = this.defaultListener;
        }
        if (displayOptions == null) {
            displayOptions = this.configuration.defaultOptions;
        }

        // An empty URI clears the view and reports completion with a null bitmap synchronously,
        // without touching caches or executors.
        if ((uri == null) || (uri.length() == 0)) {
            viewUrls.remove(Integer.valueOf(imageView.hashCode()));
            listener.onLoadingStarted();
            imageView.setImageBitmap(null);
            listener.onLoadingComplete(null);
            return;
        }

        ImageSize targetSize = buildImageSize(imageView);

        // The key combines URI and target size, so one URI shown at two sizes is cached as two
        // entries.
        String cacheKey = CacheKeyFactory.generateKey(uri, targetSize);

        // Replaces any key from an earlier request for this view, so getUrlForView reports only
        // the latest one.
        viewUrls.put(imageView.hashCode(), cacheKey);
        // 从内存中获取指定尺寸的缩略图
        Bitmap bmp = this.configuration.memoryCache.get(cacheKey);
        Logger.info(TAG, "image from memory " + uri + " " + bmp);
        // Built for both branches; its lock comes from getUrlLock and is the same object for every
        // request with this URI.
        LoadInfo loadInfo = new LoadInfo(uri, imageView, targetSize, displayOptions, listener, progressListener, getUrlLock(uri));
        // 成功从内存缓存获取,并且图片可用
        if ((bmp != null) && (!bmp.isRecycled())) {
            BitmapDisplayTask displayTask = new BitmapDisplayTask(bmp, loadInfo);
            // Even a hit is displayed later on the handler's looper rather than inside this call.
            this.handler.post(displayTask);
        } else {
            // 会触发listener中的onLoadingStarted方法
            listener.onLoadingStarted();
            // 重新加载
            initExecutors();
            // The pools are ensured just before use; the load task gets the configuration, the
            // handler and the task pool.
            LoadAndDisplayTask loadTask = new LoadAndDisplayTask(this.configuration, loadInfo, this.handler, this.taskExecutor);
            cacheExecutor.submit(loadTask);
        }
    }

    public void cancelDisplayTask(ImageView imageView) {
        // Only forgets the view's key; tasks already submitted are not stopped here.
        this.viewUrls.remove(Integer.valueOf(imageView.hashCode()));
    }

    public boolean isInited() {
        return configured;
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones; the next displayImage
     * recreates both pools.
     */
    public void stopExecutors() {
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
        }
        if (cacheExecutor != null) {
            cacheExecutor.shutdownNow();
        }
    }

    public AtomicBoolean getPaused() {
        return this.paused;
    }

    public String getDiskCachePath() {
        // Gives an empty string before init or when there is no disk cache.
        return getDiskCache() == null ? "" : this.configuration.diskCache.getCacheDir().getAbsolutePath();
    }

    public DiskCache getDiskCache() {
        return this.configuration != null ? this.configuration.diskCache : null;
    }

    public void clearCaches() {
        // Does nothing unless init has run and both caches exist; memory is cleared before disk.
        if ((this.configuration == null) || (this.configuration.memoryCache == null) || (this.configuration.diskCache == null)) return;
        this.configuration.memoryCache.clear();
        this.configuration.diskCache.clear();
    }

    public void destroy() {
        clearCaches();
        stopExecutors();
        // The configuration stays on the discarded object, so the next getInstance returns an
        // unconfigured loader that needs init again.
        instance = null;
    }
}

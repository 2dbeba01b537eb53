/*
 * Gathers settings for an ImageLoaderConfiguration. build first fills the disk cache, memory
 * cache, downloader, file name generator or default options with defaults if they are null, then
 * constructs the configuration from this builder's fields. The screen size read there becomes the
 * configuration's fallback maximum image size in ImageLoader.
 */
package com.baidu.rigel.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;

public class ImageLoaderConfigBuilder {
    private Context context;
    // the memory cache size setting
    private int memoryCacheSize = 0;
    // 100M
    private int diskCacheSize = 100 * 1024 * 1024;
    /**
     * Used, together with diskCacheSize, only when the default disk cache is created; ignored if a
     * disk cache is supplied.
     */
    private int diskCacheFileCount = 100;
    // the number of thread
    int threadPoolSize = 3;
    /**
     * PoolThreadFactory reads this from the builder each time it makes a thread.
     */
    int threadPriority = Thread.NORM_PRIORITY - 1;
    int taskPoolSize = 4;
    int taskThreadPriority = Thread.NORM_PRIORITY - 1;
    int screenWidth;
    int screenHeight;
    FileNameGenerator fileNameGenerator;
    MemoryCache memoryCache;
    DiskCache diskCache;
    ImageDownloader downloader;
    DisplayOptions defaultOptions;

    public ImageLoaderConfigBuilder(Context context) {
        this.context = context;
    }

    private void fillDefaults() {

        // Requires a non-null context; its screen metrics are re-read on every build.
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();

        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        if (this.diskCache == null) {
            // The default generator is made only when the disk cache is also defaulted, so
            // fileNameGenerator can stay null if a disk cache is supplied.
            if (this.fileNameGenerator == null) {
                this.fileNameGenerator = DefaultConfigFactory.defaultFileNameGenerator();
            }

            this.diskCache = DefaultConfigFactory.createDiskCache(this.context, this.fileNameGenerator, this.diskCacheSize, this.diskCacheFileCount);

        }
        if (this.memoryCache == null) {
            this.memoryCache = DefaultConfigFactory.createMemoryCache(this.context, this.memoryCacheSize);
        }

        if (this.downloader == null) {
            this.downloader = DefaultConfigFactory.createDownloader(this.context);
        }
        if (this.defaultOptions == null)
            this.defaultOptions = DisplayOptions.defaultOptions();
    }

    public ImageLoaderConfiguration build() {
        fillDefaults();
        return new ImageLoaderConfiguration(this);
    }
}

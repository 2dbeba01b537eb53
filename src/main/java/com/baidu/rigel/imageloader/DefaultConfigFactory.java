package com.baidu.rigel.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.rigel.cache.Md5KeyGenerator;
import com.baidu.rigel.cache.SizedInputStream;
import com.baidu.rigel.widget.MsgImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The loader's parts when the builder is given none.
 */
public class DefaultConfigFactory {

    public static FileNameGenerator defaultFileNameGenerator() {
        final Md5KeyGenerator generator = new Md5KeyGenerator();
        return new FileNameGenerator() {
            @Override
            public String generateFileName(String imageUri) {
                return generator.generateKey(imageUri);
            }
        };
    }

    /** Files under the app's cache folder; size and count limits are not enforced. */
    public static DiskCache createDiskCache(Context context, FileNameGenerator generator, int maxSize, int maxCount) {
        return new DiskCache(new File(context.getCacheDir(), "rigel_images"), generator);
    }

    /** A size of 0 takes an eighth of the memory the VM allows. */
    public static MemoryCache createMemoryCache(Context context, int size) {
        if (size <= 0) {
            size = (int) (Runtime.getRuntime().maxMemory() / 8);
        }
        return new MemoryCache(size);
    }

    public static ImageDownloader createDownloader(Context context) {
        return new ImageDownloader() {
            @Override
            protected InputStream openStream(String uri) throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                // its length is what the download's progress counts against
                return new SizedInputStream(new BufferedInputStream(connection.getInputStream(), 32 * 1024),
                        connection.getContentLength());
            }
        };
    }

    public static Displayer defaultDisplayer() {
        return new Displayer() {
            @Override
            public void display(Bitmap bitmap, ImageView imageView) {
                // a message picture draws its content itself (its setImageDrawable is empty)
                if (imageView instanceof MsgImageView) {
                    ((MsgImageView) imageView).setContentBitmap(bitmap, null);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
    }
}

/*
 * Keeps images in two layers: an LRU memory map of decoded bitmaps and a folder under the app
 * cache directory, with file names made by PriceFormat.toFileName from the url. get tries memory,
 * then decodes the file and refills memory; put writes the file before decoding into memory. One
 * shared instance is built on the application context.
 */
package com.alvatix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.alvatix.util.PriceFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloaded images: decoded ones in memory, their files in the app's image cache folder (named by
 * the MD5 of the url).
 */
public final class ImageCache {
	private static ImageCache instance;
	private final File dir;
	/**
	 * The limit is 4 MiB of bitmap bytes, since sizeOf counts getByteCount rather than entries.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private ImageCache(Context context) {
		dir = cacheDir(context);
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/** The folder the images are kept in. */
	public static File cacheDir(Context context) {
		File d = new File(context.getCacheDir(), "images");
		d.mkdirs();
		return d;
	}

	public File fileOf(String url) {
		return new File(dir, PriceFormat.toFileName(url));
	}

	public synchronized Bitmap get(String url) {
		Bitmap b = memory.get(url);
		// A file that fails to decode gives null and is not put in memory.
		if (b == null && fileOf(url).exists()) {
			b = BitmapFactory.decodeFile(fileOf(url).getPath());
			if (b != null) {
				memory.put(url, b);
			}
		}
		return b;
	}

	public synchronized void put(String url, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(fileOf(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b != null) {
			memory.put(url, b);
		}
	}

	public synchronized void clearMemory() {
		memory.evictAll();
	}
}

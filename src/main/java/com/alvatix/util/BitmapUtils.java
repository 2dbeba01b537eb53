package com.alvatix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvatix.base.ImageCache;

import java.io.File;

/**
 * The image cache folder as files: read a cached image, delete one, and its size.
 */
public final class BitmapUtils {
	private BitmapUtils() {
	}

	private static File dir() {
		Context c = ContextManager.getInstance().getContext();
		return c == null ? null : ImageCache.cacheDir(c);
	}

	/** The cached image of that file name (see PriceFormat.toFileName); null when not cached. */
	public static Bitmap loadBitmap(String fileName) {
		File d = dir();
		if (d == null) {
			return null;
		}
		File f = new File(d, fileName);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public static boolean deleteCache(String url) {
		File d = dir();
		return d != null && new File(d, PriceFormat.toFileName(url)).delete();
	}

	/** Bytes in the image cache folder. */
	public static long getCacheSize() {
		File d = dir();
		long n = 0;
		File[] files = d == null ? null : d.listFiles();
		if (files != null) {
			for (File f : files) {
				n += f.length();
			}
		}
		return n;
	}
}

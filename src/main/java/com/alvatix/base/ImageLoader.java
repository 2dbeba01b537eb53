package com.alvatix.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for code without views (the widget service): a cached image comes back at once;
 * otherwise it is downloaded into the cache and sent to the handler as message IMAGE_LOADED
 * (arg1 the caller's index, obj the bitmap).
 */
public final class ImageLoader {
	public static final int IMAGE_LOADED = 2;
	private static final ImageLoader INSTANCE = new ImageLoader();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public Bitmap loadBitmap(final int index, final String url, final Handler handler, final ImageCache cache,
			boolean thumbnail, boolean force) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap cached = force ? null : cache.get(url);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(20000);
					InputStream in = c.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[8192];
					try {
						for (int n; (n = in.read(b)) > 0;) {
							buf.write(b, 0, n);
						}
					} finally {
						in.close();
						c.disconnect();
					}
					cache.put(url, buf.toByteArray());
					Bitmap bmp = cache.get(url);
					if (bmp != null && handler != null) {
						handler.sendMessage(Message.obtain(handler, IMAGE_LOADED, index, 0, bmp));
					}
				} catch (Exception e) {
					// not loaded: the view keeps its placeholder
				}
			}
		});
		return null;
	}
}

/*
 * Shows animated GIFs as GifDrawable, with plain bitmaps as a fallback. Network data goes through
 * a decoder that builds a GifDrawable first and decodes a bitmap if that fails. processResult
 * installs a GifDrawable directly and passes any other result to the parent. Local files are
 * decoded on a background executor and applied on the main thread. If decoding throws, the
 * parent's local loading is used instead.
 */
package com.baidu.bainuolib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.baidu.bainuolib.util.BackgroundExecutor;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.ImageDecoder;
import com.baidu.tuan.core.dataservice.image.impl.BitmapDecoder;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class GifDrawableView extends NetworkPhotoView {

	public GifDrawableView(Context context) {
		super(context);
	}

	public GifDrawableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifDrawableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ImageRequest buildImageRequest() {
		ImageRequest req = super.buildImageRequest();
		// Swaps in the GIF-then-bitmap decoder so a response can carry a GifDrawable.
		req.setDecoder(CompatDecoder.INSTANCE);
		return req;
	}
	
	@Override
	protected void loadLocalImage() {
        // The file is decoded off the main thread.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final GifDrawable gif = new GifDrawable(new File(url));
                    // Results go back through the main looper, since listeners, the range callback
                    // and setDrawable act on the view.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
						public void run() {
							// The result is applied only while loaded is Boolean.FALSE.
							// Otherwise a load that finished first is kept.
							if (loaded == Boolean.FALSE) {
								loaded = Boolean.TRUE;
								if (loadListener != null) {
									loadListener.onLoadFinish();
								}
								if (rangeCallback != null) {
									rangeCallback.range(gif.getIntrinsicWidth(), gif.getIntrinsicHeight());
								}
								setDrawable(gif, false);
							}
						}
					});
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any throwable, such as a file that is not a GIF, falls back to the parent's
                    // local loading, called from this background thread.
                    GifDrawableView.super.loadLocalImage();
                }
            }
        });
    }

	@Override
	protected void processResult(Response response) {
		if (response.result() != null && (response.result() instanceof GifDrawable)) {
			GifDrawable gif = (GifDrawable)response.result();
			if (rangeCallback != null) {
				// The callback gets the GIF's intrinsic size before it is installed.
				rangeCallback.range(gif.getIntrinsicWidth(), gif.getIntrinsicHeight());
			}
			setDrawable(gif, false);
		} else {
			super.processResult(response);
		}
	}
	
	private static class CompatDecoder implements ImageDecoder {
		private static final CompatDecoder INSTANCE = new CompatDecoder();
		@Override
		public Object decode(byte[] data, int offset, int length) {
			// GifDrawableDecoder catches its own errors and returns null for data it cannot read,
			// which sends the data to the bitmap decoder.
			Object result = gifDecoder().decode(data, offset, length);
			if (result == null) {
				result = bitmapDecoder().decode(data, offset, length);
			}
			return result;
		}
		@Override
		public int getWidth(Object object) {
			int width = gifDecoder().getWidth(object);
			if (width < 0) {
				width = bitmapDecoder().getWidth(object);
			}
			return width;
		}
		@Override
		public int getHeight(Object object) {
			int height = gifDecoder().getHeight(object);
			if (height < 0) {
				height = bitmapDecoder().getHeight(object);
			}
			return height;
		}
		/**
		 * Both decoder choices are kept in these two accessors, which decode, getWidth and
		 * getHeight all use.
		 */
		ImageDecoder gifDecoder() {
			return GifDrawableDecoder.INSTANCE;
		}
		ImageDecoder bitmapDecoder() {
			return BitmapDecoder.DECODER;
		}
	}
	
	private static class GifDrawableDecoder implements ImageDecoder {
		public static final GifDrawableDecoder INSTANCE = new GifDrawableDecoder();
		@Override
		public Object decode(byte[] data, int offset, int length) {
			GifDrawable gif = null;
			try {
				gif = new GifDrawable(data);
				// In the gif-drawable library a loop count of 0 means the animation repeats
				// without end.
				gif.setLoopCount(0);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return gif;
		}
		@Override
		public int getWidth(Object object) {
			// Returns -1 for anything that is not a GifDrawable, so CompatDecoder asks the bitmap
			// decoder instead.
			return object != null && object instanceof GifDrawable ? ((GifDrawable)object).getIntrinsicWidth() : -1;
		}
		@Override
		public int getHeight(Object object) {
			return object != null && object instanceof GifDrawable ? ((GifDrawable)object).getIntrinsicHeight() : -1;
		}
	}

}

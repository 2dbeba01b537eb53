package com.alvatix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.alvatix.prefs.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows a deal's image in a view: the placeholder first, then the image (or its thumbnail) when
 * images are to be loaded. The save-traffic setting (PrefsHelper.isFourthOptionOn) decides.
 */
public class ImageLoader2 {
	/** Images load unless the save-traffic setting is on. */
	public static boolean shouldLoadImages(Context context) {
		return !PrefsHelper.isFourthOptionOn(PreferenceManager.getDefaultSharedPreferences(context));
	}

	public static boolean shouldLoadImage(Context context) {
		return shouldLoadImages(context);
	}

	public static boolean isAutoLoadEnabled(Context context) {
		return shouldLoadImages(context);
	}

	public static boolean isImageHidden(Context context) {
		return !shouldLoadImages(context);
	}

	/** The image when loading is on, else the thumbnail; the placeholder meanwhile. */
	public void display(ImageView view, String thumbnailUrl, String url, int placeholder, boolean load) {
		display(view, thumbnailUrl, url, placeholder, load, null);
	}

	public void display(ImageView view, String thumbnailUrl, String url, int placeholder, boolean load,
			final ImageCallback callback) {
		view.setImageResource(placeholder);
		String u = load ? (url != null ? url : thumbnailUrl) : thumbnailUrl;
		if (u == null || u.length() == 0 || !ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoader.getInstance().displayImage(u, view, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View v) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loaded) {
				if (callback != null && loaded != null) {
					callback.onImageLoaded((ImageView) v, loaded);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View v) {
			}
		});
	}

	/** Loads the image unless images are hidden. */
	public void loadImage(ImageView view, String thumbnailUrl, String url, int placeholder, boolean hidden) {
		display(view, thumbnailUrl, url, placeholder, !hidden, null);
	}

	public void load(ImageView view, String url, String thumbnailUrl, int placeholder, boolean load,
			ImageCallback callback) {
		display(view, thumbnailUrl, url, placeholder, load, callback);
	}
}

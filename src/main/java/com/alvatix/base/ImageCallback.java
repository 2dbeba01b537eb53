package com.alvatix.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Told when an image for a view has loaded. The loader calls onImageLoaded; it hands on to
 * onBitmapLoaded and then onDrawableLoaded, so a screen overrides the form it uses.
 */
public interface ImageCallback {
	default void onImageLoaded(ImageView view, Bitmap bitmap) {
		onBitmapLoaded(view, bitmap);
	}

	default void onBitmapLoaded(ImageView view, Bitmap bitmap) {
		onDrawableLoaded(view, new BitmapDrawable(view.getResources(), bitmap));
	}

	default void onDrawableLoaded(ImageView view, Drawable drawable) {
		view.setImageDrawable(drawable);
	}

	/** The image could not be had; the view may show the given placeholder. */
	default void onImageFailed(ImageView view, Drawable errDrawable) {
	}
}

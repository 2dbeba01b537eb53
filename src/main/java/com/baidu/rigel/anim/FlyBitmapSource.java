package com.baidu.rigel.anim;

import android.graphics.Bitmap;

/**
 * Provides necessary information for FlyAnimator
 */
public interface FlyBitmapSource {
	/**
	 * Prepare necessary information by this source.
	 */
	void prepare();

	/**
	 * Answer the bitmap of the view to fly.
	 * @return The bitmap of the view to fly
	 */
	Bitmap getBitmap();
}

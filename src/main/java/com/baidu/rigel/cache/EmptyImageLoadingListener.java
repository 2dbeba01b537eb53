package com.baidu.rigel.cache;

import android.graphics.Bitmap;

/**
 * Empty implementation of {@link ImageLoadingListener}. It is convenient to use it as superclass when you don't
 * want to implement all of its methods.
 * 
 *
 */
public class EmptyImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted() {
	}

	@Override
	public void onLoadingFailed() {
	}

	@Override
	public void onLoadingComplete(Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled() {
	}
}

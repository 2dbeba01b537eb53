package com.baidu.rigel.cache;

/**
 * Notifies the loading listener that displaying was cancelled.
 */
class ImageCancelRunnable implements Runnable {

	final ImageDisplayTask holder;

	ImageCancelRunnable(ImageDisplayTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// Calls the holder's cancel callback; a null listener throws NullPointerException.
		holder.loadingListener.onLoadingCancelled();
	}
}

package com.baidu.rigel.cache;

/**
 * Notifies the loading listener that loading failed.
 */
class ImageFailRunnable implements Runnable {

	final ImageDisplayTask holder;

	ImageFailRunnable(ImageDisplayTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {

		// Calls the holder's failure callback; a null listener throws NullPointerException.
		holder.loadingListener.onLoadingFailed();
	}
}

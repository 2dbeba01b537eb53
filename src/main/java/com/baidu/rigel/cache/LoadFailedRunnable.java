package com.baidu.rigel.cache;

/**
 * Notifies the loading listener that loading failed.
 */
class LoadFailedRunnable implements Runnable {

	final ImageLoadTask loader;

	LoadFailedRunnable(ImageLoadTask loader) {
		this.loader = loader;
	}

	@Override
	public void run() {

		// Calls the loader's failure callback; a null listener throws NullPointerException.
		loader.loadingListener.onLoadingFailed();
	}
}

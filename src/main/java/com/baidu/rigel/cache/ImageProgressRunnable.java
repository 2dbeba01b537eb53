/*
 * Carries one fixed progress snapshot and, when run, hands it with the task's image key and target
 * view to that task's progress listener.
 */
package com.baidu.rigel.cache;

/**
 * Reports loading progress to the progress listener.
 */
class ImageProgressRunnable implements Runnable {

	final int current;
	final int total;
	final ImageDisplayTask holder;

	ImageProgressRunnable(ImageDisplayTask holder, int current, int total) {
		this.holder = holder;
		this.current = current;
		this.total = total;
	}

	@Override
	public void run() {

		holder.progressListener.onProgressUpdate(holder.imageKey, holder.targetView, current, total);
	}
}

package com.baidu.rigel.cache;

import android.view.View;

/**
 * Listener for image progress update
 */
public interface ImageProgressListener {

	/**
	 * Receives the image key, its target view, and the current and total progress counts.
	 */
	void onProgressUpdate(String key, View view, int current, int total);

}

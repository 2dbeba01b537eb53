/*
 * Gathers display settings through chained setters, each returning this builder. Fields never set
 * keep their initial values, such as memory caching on, disk caching off, sample size 2 and
 * RGB_565 pixels.
 */
package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;

public class DisplayOptionsBuilder {

	int stubResId = 0;
	int emptyResId = 0;
	int failResId = 0;

	boolean cacheInMemory = true;
	boolean cacheOnDisk = false;

	int sampleSize = 2;
	Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

	int displayType = 0;
	Displayer displayer = DefaultConfigFactory.defaultDisplayer();

	public DisplayOptionsBuilder setEmptyResId(int resId) {
		emptyResId = resId;
		return this;
	}

	public DisplayOptionsBuilder setCacheOnDisk() {
		cacheOnDisk = true;
		return this;
	}

	public DisplayOptionsBuilder setFailResId(int resId) {
		failResId = resId;
		return this;
	}

	public DisplayOptionsBuilder setDisplayer(Displayer displayer) {
		this.displayer = displayer;
		return this;
	}

	/**
	 * Each call constructs a separate DisplayOptions and passes it this builder.
	 */
	public DisplayOptions build() {
		return new DisplayOptions(this);
	}
}

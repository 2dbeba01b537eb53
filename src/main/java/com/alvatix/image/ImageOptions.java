package com.alvatix.image;

import com.alvatix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How list images are shown: the default image while loading or on failure, cached in memory and
 * on disc.
 */
public final class ImageOptions {
	private static DisplayImageOptions options;

	private ImageOptions() {
	}

	public static synchronized DisplayImageOptions getDisplayOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image)
					.showImageOnFail(R.drawable.default_image).cacheInMemory().cacheOnDisc().build();
		}
		return options;
	}
}

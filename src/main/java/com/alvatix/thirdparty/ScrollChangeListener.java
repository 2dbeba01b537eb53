package com.alvatix.thirdparty;

/**
 * Told when a GalleryScrollView has scrolled vertically.
 */
public interface ScrollChangeListener {
	void onScrollChanged(GalleryScrollView view);
}

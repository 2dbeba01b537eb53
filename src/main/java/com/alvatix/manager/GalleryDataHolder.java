package com.alvatix.manager;

/**
 * Hands a list (orders, coupons, lottery wins) from a list screen to the gallery it opens.
 * Callers under com.alvatix.common name it GalleryHolder.
 */
public final class GalleryDataHolder {
	private static final GalleryDataHolder INSTANCE = new GalleryDataHolder();
	public Object data;

	public static GalleryDataHolder getInstance() {
		return INSTANCE;
	}
}

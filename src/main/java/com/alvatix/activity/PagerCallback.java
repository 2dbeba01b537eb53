package com.alvatix.activity;

import com.alvatix.thirdparty.GalleryCallback;
import com.alvatix.thirdparty.ThirdPartyHelper;

/**
 * The gallery as its detail pages know it.
 */
final class PagerCallback implements GalleryCallback, ThirdPartyHelper {
	final DealGallery gallery;

	PagerCallback(DealGallery gallery) {
		this.gallery = gallery;
	}
}

package com.alvatix.activity;

import android.support.v4.view.ViewPager;

import com.alvatix.R;
import com.alvatix.manager.FavoriteManager;

/**
 * Follows the deal pager: the current page, its prev and next buttons, and whether its deal is
 * saved.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final DealGallery gallery;

	PageChangeListener(DealGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Records the selected page before calling finishWithTransition and updating the favorite
		// icon.
		gallery.currentIndex = position;
		gallery.finishWithTransition();
		// Skips the icon when it is absent or when the position has no deal id, for example a
		// position of 5 with only 5 ids.
		if (gallery.favoriteIcon != null && position < gallery.dealIds.size()) {
			boolean saved = FavoriteManager.getInstance().getFavoriteIds().contains(gallery.dealIds.get(position));
			gallery.favoriteIcon.setImageResource(saved ? R.drawable.button_favorite_selector_checked
					: R.drawable.button_favorite_selector);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

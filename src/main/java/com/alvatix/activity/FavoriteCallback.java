package com.alvatix.activity;

import com.alvatix.R;
import com.alvatix.api.ApiListener;
import com.alvatix.manager.FavoriteManager;
import com.alvatix.util.ToastUtil;

/**
 * The deal was saved or taken out of the saved deals: the icon and the saved ids follow, when the
 * page is still the one asked about.
 */
final class FavoriteCallback implements ApiListener<Boolean> {
	private final DealGallery gallery;
	private final int stateBefore;
	private final int index;
	private final FavoriteManager favoriteManager;

	FavoriteCallback(DealGallery gallery, int stateBefore, int index, FavoriteManager favoriteManager) {
		this.gallery = gallery;
		this.stateBefore = stateBefore;
		this.index = index;
		this.favoriteManager = favoriteManager;
	}

	@Override
	public void onSuccess(Boolean favorite) {
		long id = gallery.dealIds.get(index);
		favoriteManager.setFavorite(id, favorite);
		if (gallery.currentIndex == index) {
			gallery.favoriteIcon.setImageResource(favorite ? R.drawable.button_favorite_selector_checked
					: R.drawable.button_favorite_selector);
		}
		ToastUtil.getInstance().show(gallery, favorite ? "收藏成功" : (stateBefore == 1 ? "已取消收藏" : "收藏失败"));
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastUtil.getInstance().show(gallery, message);
	}
}

/*
 * After each gift card page, refreshes the fragment's empty view.
 */
package com.alvatix.activity;

import com.alvatix.entity.DataResult;
import com.alvatix.util.DataCallback;

/**
 * A gift card page loaded: the empty view follows.
 */
final class GiftcardListenerImpl implements DataCallback<Object> {
	private final GiftcardListFragment fragment;

	GiftcardListenerImpl(GiftcardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(DataResult<Object> result, boolean firstPage) {
		// Before the fragment's view exists there is no empty view, so the load is ignored.
		if (fragment.emptyView != null) {
			// The result and the first-page flag are not used; the fragment's own state decides
			// the empty view.
			GiftcardListFragment.updateEmptyView(fragment);
		}
	}
}

/*
 * Advances the branch photo gallery by one with animation, and stops at the last photo.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The next arrow of a branch's photos.
 */
final class PhotoNextClickListener implements View.OnClickListener {
	private final BranchDetailActivity activity;

	PhotoNextClickListener(BranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = activity.photoGallery.getSelectedItemPosition();
		// For example, with 5 photos the positions are 0 to 4, so a tap at 4 does nothing.
		if (position < activity.photoGallery.getCount() - 1) {
			activity.photoGallery.setSelection(position + 1, true);
		}
	}
}

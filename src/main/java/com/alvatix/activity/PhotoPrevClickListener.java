/*
 * Moves the branch photo gallery back one with animation, and stops at the first photo.
 */
package com.alvatix.activity;

import android.view.View;

/**
 * The previous arrow of a branch's photos.
 */
final class PhotoPrevClickListener implements View.OnClickListener {
	private final BranchDetailActivity activity;

	PhotoPrevClickListener(BranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = activity.photoGallery.getSelectedItemPosition();
		// At position 0 a tap does nothing.
		if (position > 0) {
			activity.photoGallery.setSelection(position - 1, true);
		}
	}
}

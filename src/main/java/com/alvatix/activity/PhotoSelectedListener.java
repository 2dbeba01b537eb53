package com.alvatix.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * The branch photo in front: its number of the whole ("2/5"); the previous and next arrows show
 * only where there is a photo to go to.
 */
final class PhotoSelectedListener implements AdapterView.OnItemSelectedListener {
	private final BranchDetailActivity activity;
	private final List<?> photos;

	PhotoSelectedListener(BranchDetailActivity activity, List<?> photos) {
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.photoCountText.setText((position + 1) + "/" + photos.size());
		activity.photoPrevButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		activity.photoNextButton.setVisibility(position < photos.size() - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

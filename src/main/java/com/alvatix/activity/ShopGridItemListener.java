package com.alvatix.activity;

import android.view.View;

import com.alvatix.thirdparty.ItemSelectListener;

/**
 * A shop under the map: the map zooms in and moves to it.
 */
final class ShopGridItemListener implements ItemSelectListener {
	private final BaseMapActivity activity;

	ShopGridItemListener(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(View item, int index) {
		if (activity.mapView != null && activity.gridAdapter.getCount() > index) {
			item.setTag(activity.gridAdapter.getItem(index));
			activity.onClick(item);
		}
	}
}

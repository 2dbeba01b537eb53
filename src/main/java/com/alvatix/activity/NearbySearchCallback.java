package com.alvatix.activity;

import android.view.View;

import com.alvatix.data.DealStore;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.ListItem;
import com.alvatix.task.ShopSearchListener;
import com.alvatix.util.ToastUtil;

import java.util.List;

/**
 * The first search around the user: its deals and shops go to the map's store, and the map is
 * ready.
 */
final class NearbySearchCallback implements ShopSearchListener {
	private final BaseMapActivity activity;
	private final DealStore store;

	NearbySearchCallback(BaseMapActivity activity, DealStore store) {
		this.activity = activity;
		this.store = store;
	}

	@Override
	public void onFound(List<Deal2> deals, List<ListItem> shops) {
		activity.loadingBar.setVisibility(View.INVISIBLE);
		store.set(deals, shops);
		activity.onMapReady();
		activity.updateMarkers();
	}

	@Override
	public void onFailed(String message) {
		activity.loadingBar.setVisibility(View.INVISIBLE);
		ToastUtil.getInstance().show(activity, message);
	}
}

package com.alvatix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alvatix.entity.Business;
import com.alvatix.util.ToastUtil;

/**
 * The parking entry of a shop: shows the shop on a map to go there.
 */
final class ShopNavigateClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	ShopNavigateClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Business shop = (Business) v.getTag();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + shop.latitude + "," + shop.longitude
				+ "?q=" + Uri.encode(shop.name)));
		try {
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.getInstance().show(fragment.context, "没有可用的地图");
		}
	}
}

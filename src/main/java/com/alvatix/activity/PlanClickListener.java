package com.alvatix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alvatix.entity.Business;
import com.alvatix.util.ToastHelper;

/**
 * The route button of a shop: shows the way there on a map.
 */
final class PlanClickListener implements View.OnClickListener {
	private final BusinessActivity activity;

	PlanClickListener(BusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Business shop = (Business) v.getTag();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + shop.latitude + "," + shop.longitude + "?q=" + Uri.encode(shop.address != null ? shop.address : shop.name))));
		} catch (ActivityNotFoundException e) {
			ToastHelper.getInstance().show(activity, "没有可用的地图");
		}
	}
}

package com.alvatix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alvatix.entity.Business;
import com.alvatix.util.ToastHelper;

/**
 * The bus button of a shop: looks up the bus stops around it on a map.
 */
final class BusClickListener implements View.OnClickListener {
	private final BusinessActivity activity;

	BusClickListener(BusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Business shop = (Business) v.getTag();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + shop.latitude + "," + shop.longitude + "?q=" + Uri.encode("公交站"))));
		} catch (ActivityNotFoundException e) {
			ToastHelper.getInstance().show(activity, "没有可用的地图");
		}
	}
}

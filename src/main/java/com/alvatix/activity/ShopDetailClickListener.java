package com.alvatix.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.alvatix.entity.Business;
import com.alvatix.util.ToastUtil;

/**
 * A shop row: opens the shop's page, as the branch screen is asked for by its action.
 */
final class ShopDetailClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	ShopDetailClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Business shop = (Business) v.getTag();
		Intent intent = new Intent("com.niux.activity.BranchDetailActivity");
		intent.putExtra("deal", fragment.dealDetail);
		intent.putExtra("business", shop);
		intent.putExtra("naviDirection", false);
		try {
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the shop page is not in this build (see README)
			ToastUtil.getInstance().show(fragment.context, shop.name + " " + shop.address);
		}
	}
}

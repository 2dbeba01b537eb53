/*
 * Opens BusinessActivity listing every shop of the current deal, passing type 1, the deal itself
 * and the deal's shops.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.entity.Business;

import java.util.ArrayList;

/**
 * The "all shops" row: opens the list of the deal's shops.
 */
final class ShopMoreClickListener implements View.OnClickListener {
	private final BaseDetailFragment fragment;

	ShopMoreClickListener(BaseDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, BusinessActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("deal", fragment.dealDetail);
		// Copying the shops into an ArrayList gives putExtra a Serializable list whatever
		// collection type shops has.
		intent.putExtra("business", new ArrayList<Business>(fragment.dealDetail.shops));
		fragment.startActivity(intent);
	}
}

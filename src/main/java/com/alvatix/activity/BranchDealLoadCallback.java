/*
 * Drives a branch page through one load. onStart swaps the branch content for the loading text,
 * and onFinish swaps it back. onLoaded stores the branch and fills the photo gallery, the deal
 * items and the nearby deals. A failure only shows its message in a toast.
 */
package com.alvatix.activity;

import android.content.Context;
import android.view.View;

import com.alvatix.entity.BranchInfo;
import com.alvatix.loader.DealLoadCallback;
import com.alvatix.util.ToastHelper;

/**
 * Loading a branch's page: the loading text while it loads, then the branch's photos, deals and
 * nearby deals; a failure is told.
 */
final class BranchDealLoadCallback implements DealLoadCallback {
	private final BranchDetailActivity activity;
	private final Context context;

	BranchDealLoadCallback(BranchDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onStart() {
		activity.loadingText.setVisibility(View.VISIBLE);
		activity.branchesContainer.setVisibility(View.GONE);
	}

	@Override
	public void onLoaded(BranchInfo branch) {
		// This is stored first, because the three show calls below are given only the activity.
		activity.branchDetail = branch;
		BranchDetailActivity.setupPhotoGallery(activity, branch.photos);
		BranchDetailActivity.showDealItems(activity);
		BranchDetailActivity.showNearbyDeals(activity);
	}

	@Override
	public void onLoadFailed(int errno, String message) {
		ToastHelper.getInstance().show(context, message);
	}

	@Override
	public void onFinish() {
		activity.loadingText.setVisibility(View.GONE);
		activity.branchesContainer.setVisibility(View.VISIBLE);
	}
}

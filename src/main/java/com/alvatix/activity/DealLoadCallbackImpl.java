/*
 * Links the deal loader to a detail fragment. The start of a load shows a progress dialog, and the
 * end hides it. In between, the loaded deal is stored on the fragment and the page is drawn from
 * it. A failed load shows its message as a toast.
 */
package com.alvatix.activity;

import android.app.ProgressDialog;
import android.content.Context;

import com.alvatix.R;
import com.alvatix.entity.Deal;
import com.alvatix.loader.DealLoadCallback;
import com.alvatix.util.ToastUtil;

/**
 * Loading the page's deal: a progress dialog meanwhile, then the page is drawn from the deal,
 * which is also kept in the local database.
 */
final class DealLoadCallbackImpl implements DealLoadCallback {
	private final BaseDetailFragment fragment;
	private final Context context;

	DealLoadCallbackImpl(BaseDetailFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void onLoadStart() {
		// The dialog is created only once per fragment and reused on later loads. It is shown only
		// while the activity is alive and not already showing it.
		if (fragment.progressDialog == null) {
			fragment.progressDialog = new ProgressDialog(context);
			fragment.progressDialog.setMessage(context.getString(R.string.loading));
		}
		if (fragment.isActivityAlive() && !fragment.progressDialog.isShowing()) {
			fragment.progressDialog.show();
		}
	}

	@Override
	public void onLoadSuccess(Deal deal) {
		fragment.dealDetail = deal;
		// The deal is stored even when no content view exists yet, but the views are drawn only
		// when the content view is present.
		if (fragment.contentView != null) {
			fragment.initViews();
		}
	}

	@Override
	public void onLoadFailed(int errno, String message) {
		ToastUtil.getInstance().show(context, message);
	}

	@Override
	public void onLoadEnd() {
		if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}
}

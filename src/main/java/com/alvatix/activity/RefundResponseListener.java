/*
 * Receives the refund request's outcome, and both branches dismiss the progress dialog first.
 * Success toasts the formatted amount and closes the form, while failure toasts the server's
 * message and leaves the form open for another try.
 */
package com.alvatix.activity;

import com.alvatix.api.ApiListener;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;

/**
 * The refund was accepted: the amount is told and the form closes with RESULT_OK.
 */
final class RefundResponseListener implements ApiListener<Double> {
	private final RefundApplyActivity activity;

	RefundResponseListener(RefundApplyActivity activity, String coupons) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Double amount) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, "退款申请已提交，将退回" + PriceFormat.formatMoney(amount));
		activity.setResult(RefundApplyActivity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}

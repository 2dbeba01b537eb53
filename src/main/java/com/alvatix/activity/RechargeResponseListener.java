package com.alvatix.activity;

import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.thirdparty.alipay.helper.PayHelper;
import com.alvatix.util.ToastHelper;

/**
 * The recharge order was made: the web cashier's page (pay mode 2) or the Alipay cashier is
 * opened; its answer comes back as the pay page's result (1 paid, 0 not).
 */
final class RechargeResponseListener implements ApiListener<Long> {
	private final RechargeActivity activity;

	RechargeResponseListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Long orderId) {
		activity.orderId = orderId;
		if (activity.payMode == 2) {
			activity.dismissProgress();
			PayActivity.open(activity, orderId, activity.payMode);
			return;
		}
		activity.payTask = new PayHelper(activity);
		activity.payTask.pay("order_id=" + orderId, new PayHelper.PayCallback() {
			@Override
			public void onPayResult(String resultStatus) {
				boolean paid = PayHelper.RESULT_PAID.equals(resultStatus);
				activity.pendingStatus = paid ? 1 : 0;
				Intent result = new Intent();
				result.putExtra("result", paid ? 1L : 0L);
				result.putExtra("payType", activity.payMode);
				activity.onActivityResult(1, RechargeActivity.RESULT_CANCELED, result);
				if (!paid) {
					activity.dismissProgress();
				}
			}
		});
	}

	@Override
	public void onFailure(int errno, String message) {
		activity.dismissProgress();
		ToastHelper.getInstance().show(activity, message);
	}
}

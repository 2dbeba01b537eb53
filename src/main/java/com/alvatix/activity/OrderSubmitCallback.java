package com.alvatix.activity;

import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.CheckedOrder;
import com.alvatix.thirdparty.alipay.helper.PayHelper;
import com.alvatix.util.ToastHelper;

/**
 * The order was made: with nothing to pay it is done; otherwise the web cashier's page (pay mode
 * 2) or the Alipay cashier is opened and its answer decides (paid: success; not paid: the pay failed).
 */
final class OrderSubmitCallback implements ApiListener<CheckedOrder> {
	private final OrderCheckActivity activity;

	OrderSubmitCallback(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CheckedOrder made) {
		activity.orderId = made.orderId;
		activity.order.orderId = made.orderId;
		if (activity.order.payAmount <= 0) {
			activity.onActivityResult(1, 1, null);
			return;
		}
		if (activity.payType == 2) {
			PayActivity.open(activity, made.orderId, activity.payType);
			return;
		}
		PayHelper pay = new PayHelper(activity);
		activity.installChecker = pay;
		pay.pay("order_id=" + made.orderId + "&amount=" + activity.order.payAmount, new PayHelper.PayCallback() {
			@Override
			public void onPayResult(String resultStatus) {
				if (PayHelper.RESULT_PAID.equals(resultStatus)) {
					activity.payResult = 1;
					activity.onActivityResult(1, 1, null);
				} else {
					activity.payResult = 0;
					Intent result = new Intent();
					result.putExtra("result", 0L);
					result.putExtra("payType", activity.payType);
					activity.onActivityResult(1, OrderCheckActivity.RESULT_CANCELED, result);
				}
			}
		});
	}

	@Override
	public void onFailure(int errno, String message) {
		ToastHelper.getInstance().show(activity, message);
	}
}

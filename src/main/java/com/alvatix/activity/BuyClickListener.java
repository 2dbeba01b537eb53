package com.alvatix.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On the buy screen: the buy button checks the counts, the address and (without a login) the
 * phone, fills the order and has it checked. On a deal page: the buy button opens the buy screen.
 */
final class BuyClickListener implements View.OnClickListener {
	private final BuyActivity buy;
	private final BaseDetailFragment detail;

	BuyClickListener(BuyActivity activity) {
		this.buy = activity;
		this.detail = null;
	}

	BuyClickListener(BaseDetailFragment fragment) {
		this.buy = null;
		this.detail = fragment;
	}

	@Override
	public void onClick(View v) {
		if (detail != null) {
			detail.openBuyPage();
			return;
		}
		if (buy.buyInfo == null || !buy.validateOrder()) {
			return;
		}
		if (buy.phoneInput != null && !buy.validatePhone()) {
			return;
		}
		JSONArray items = new JSONArray();
		try {
			for (int i = 0; i < buy.countInputs.size(); i++) {
				EditText input = buy.countInputs.valueAt(i);
				String text = input.getText().toString();
				int count = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
				if (count > 0) {
					items.put(new JSONObject().put("dealOptionId", input.getTag()).put("count", count));
				}
			}
		} catch (JSONException e) {
			buy.showOrderFailed();
			return;
		}
		buy.fillOrderItems(items);
		int quantity = 0;
		double amount = 0;
		for (com.alvatix.entity.OrderItem item : buy.order.items) {
			quantity += item.count;
			amount += item.amount;
		}
		buy.order.quantity = quantity;
		buy.order.amount = amount + buy.order.shippingFee;
		if (buy.phone != null && buy.order.mobile.length() == 0) {
			buy.order.mobile = buy.phone;
		}
		buy.order.timestamp = System.currentTimeMillis();
		buy.startOrderThread();
	}
}

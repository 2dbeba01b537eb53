/*
 * Runs the order check off the main thread. It posts the user, token, deal and amount, then parses
 * the reply's flags and pay modes. On success, it opens the checkout with request code 5, passing
 * the order, the check info and the pay modes. An ApiException shows the buy screen's failure.
 * Both outcomes return to the main thread through runOnUiThread.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvatix.api.ApiException;
import com.alvatix.api.ApiRequest;
import com.alvatix.entity.OrderCheckInfo;
import com.alvatix.entity.PayMode;
import com.alvatix.prefs.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Has the filled order checked (/alvatix/order/check: coupon, gift card, the pay modes) and then
 * opens the checkout with it (with its original price: the deal's market price for the count
 * bought); a failed check is shown on the buy screen.
 */
final class OrderThread extends Thread {
	static final String PATH = "/alvatix/order/check";
	private final BuyActivity activity;

	OrderThread(BuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The list is filled as a side effect of parse and read later on the UI thread. It is
		// final so the anonymous classes can reach it.
		final ArrayList<PayMode> modes = new ArrayList<PayMode>();
		ApiRequest<OrderCheckInfo> check = new ApiRequest<OrderCheckInfo>(activity.getApplicationContext(), PATH) {
			@Override
			protected OrderCheckInfo parse(JSONObject data) {
				OrderCheckInfo info = new OrderCheckInfo();
				info.orderType = data.optInt("order_type");
				info.useCoupon = data.optInt("use_coupon");
				// Coupon and gift card count as disabled when the reply lacks these keys.
				info.couponDisabled = data.optInt("coupon_disabled", 1);
				info.giftDisabled = data.optInt("gift_disabled", 1);
				JSONArray a = data.optJSONArray("pay_modes");
				// A missing pay_modes array leaves the list empty.
				for (int i = 0; a != null && i < a.length(); i++) {
					PayMode m = new PayMode();
					m.type = a.optJSONObject(i).optInt("type");
					m.name = a.optJSONObject(i).optString("name");
					m.description = a.optJSONObject(i).optString("description");
					modes.add(m);
				}
				return info;
			}
		};
		check.put("user_id", PrefsHelper.getUserId(prefs));
		check.put("token", PrefsHelper.getToken(prefs));
		check.put("deal_id", activity.order.dealId);
		check.put("amount", activity.order.amount);
		try {
			final OrderCheckInfo info = check.call();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int count = 0;
					// The count sums the counts of all order items; with null items it stays 0.
					for (int i = 0; activity.order.items != null && i < activity.order.items.size(); i++) {
						count += activity.order.items.get(i).count;
					}
					if (activity.detail.marketPrice != null) {
						// The original price is the market price times the count. For example,
						// items with counts 1 and 3 at a market price of 50 give 200. The order is
						// left unchanged when the deal has no market price.
						activity.order.marketPrice = activity.detail.marketPrice * count;
					}
					Intent intent = new Intent(activity, OrderCheckActivity.class);
					intent.putExtra("checked_order", activity.order);
					intent.putExtra("deal_title", activity.detail.title);
					intent.putExtra("extra_visible_count", modes.size());
					intent.putExtra("need_delivery", activity.buyInfo.needShipping);
					intent.putExtra("need_check", info);
					intent.putExtra("paymode_list", modes);
					activity.startActivityForResult(intent, 5);
				}
			});
		} catch (ApiException e) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showOrderFailed();
				}
			});
		}
	}
}

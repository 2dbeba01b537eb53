/*
 * Carries one order submission: setParams puts its twenty-three values under snake_case keys, and
 * parse reads the created order's id, deal, quantity and three amounts from the answer's data
 * object into a CheckedOrder.
 */
package com.alvatix.api;

import android.content.Context;
import com.alvatix.entity.CheckedOrder;
import org.json.JSONObject;

/**
 * Submits an order (/alvatix/order/submit): the order made, with what is to pay.
 */
public class OrderSubmitRequest extends ApiRequest<CheckedOrder> {
	public static final String PATH = "/alvatix/order/submit";

	public OrderSubmitRequest(Context context) {
		super(context, PATH);
	}

	/**
	 * Argument order matters: many neighbouring parameters share a type (the long ids and
	 * timestamps, the String fields), so a swapped pair still compiles but sends values under the
	 * wrong keys.
	 */
	public void setParams(long userId, String token, long dealId, long timestamp, long cityId, int quantity, long addressId, String deliveryTime, String invoiceTitle, String remark, long skuId, String mobile, String account, String source, long couponId, String couponCode, int channel, long giftId, int payType, String verifyCode, long orderTimestamp, long startTime, int useCoupon) {
		put("user_id", userId);
		put("token", token);
		put("deal_id", dealId);
		put("timestamp", timestamp);
		put("city_id", cityId);
		put("quantity", quantity);
		put("address_id", addressId);
		put("delivery_time", deliveryTime);
		put("invoice_title", invoiceTitle);
		put("remark", remark);
		put("sku_id", skuId);
		put("mobile", mobile);
		put("account", account);
		put("source", source);
		put("coupon_id", couponId);
		put("coupon_code", couponCode);
		put("channel", channel);
		put("gift_id", giftId);
		put("pay_type", payType);
		put("verify_code", verifyCode);
		put("order_timestamp", orderTimestamp);
		put("start_time", startTime);
		put("use_coupon", useCoupon);
	}

	@Override
	protected CheckedOrder parse(JSONObject data) {
		CheckedOrder o = new CheckedOrder();
		o.orderId = data.optLong("order_id");
		o.dealId = data.optLong("deal_id");
		o.quantity = data.optInt("quantity");
		// Each amount falls back to 0 when its key is missing or not a number; order_id, deal_id
		// and quantity do the same through optLong and optInt.
		o.amount = data.optDouble("amount", 0);
		o.payAmount = data.optDouble("pay_amount", 0);
		o.totalAmount = data.optDouble("total_amount", 0);
		return o;
	}
}

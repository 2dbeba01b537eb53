/*
 * A plain holder with public fields and no logic or checks; defaults are Java's, so unset ids and
 * amounts are 0 and unset texts null.
 */
package com.alvatix.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order as the buy screen fills it in and the check screen submits it.
 */
public class CheckedOrder implements Serializable {
	public long orderId;
	public long dealId;
	public long skuId;
	public long timestamp;
	public int quantity;
	/**
	 * items and itemsJson are separate fields; nothing here keeps them in step.
	 */
	public ArrayList<OrderItem> items;
	public String itemsJson;
	public double totalAmount;
	public double marketPrice;
	public double amount;
	public double payAmount;
	public double shippingFee;
	public double balance;
	public double couponAmount;
	public long couponId;
	public String couponCode;
	public String mobile;
	public String account;
	public long addressId;
	public long areaId;
	public String addressDetail;
	public String receiverName;
	public String zipCode;
	public String deliveryTime;
	public Delivery delivery;
	public boolean needInvoice;
	public int invoiceType;
	public String invoiceTitle;
	public int invoiceContent;
	public Address invoiceAddress;
	public String remark;
	public String source;
	public int channel;

	/** Where a shipped order goes. */
	public static class Delivery implements Serializable {
		public String receiver;
		public String phone;
		public String area;
		public String address;
	}
}

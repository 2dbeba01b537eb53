package com.alvatix.entity;

import java.io.Serializable;

/**
 * The check of a new order: its kind, and whether a coupon and a gift card can be used.
 */
public class OrderCheckInfo implements Serializable {
	public int orderType;
	public int useCoupon;
	public int couponDisabled;
	public int giftDisabled;
	public GiftCard gift;
}

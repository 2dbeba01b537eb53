package com.alvatix.entity;

import java.io.Serializable;

/**
 * One coupon (password) of an order: its code, state and refund values.
 */
public class CouponItem implements Serializable {
	public long id;
	public long couponId;
	public long dealId;
	public String code;
	public String password;
	public int status;
	public int category;
	public boolean displayFlag;
	public boolean expired;
	public double refundValue;
	public double deductValue;
}

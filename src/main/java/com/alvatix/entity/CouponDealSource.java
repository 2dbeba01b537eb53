package com.alvatix.entity;

import java.util.ArrayList;
import java.util.Date;

/**
 * An order of coupons: the coupons, their values and the end date.
 */
public class CouponDealSource extends DealSource {
	public ArrayList<CouponItem> passwords;
	/** 1 codes, 2 passwords, 3 none shown. */
	public int passwordType;
	public Date expireDate;
	public double totalValue;
	public double totalGiftcardValue;
	public int rating;
}

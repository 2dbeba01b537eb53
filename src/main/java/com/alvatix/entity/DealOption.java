package com.alvatix.entity;

import java.io.Serializable;

/**
 * One buyable option of a deal: its price, limits and shipping.
 */
public class DealOption implements Serializable {
	public long id;
	public String name;
	public double price;
	public int minCount = 1;
	public int maxCount;
	public boolean soldOut;
	public boolean limitedTime;
	public double shippingFee;
	public double freeShippingAmount;
	public int freeShippingCount;
}

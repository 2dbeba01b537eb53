package com.alvatix.entity;

import java.io.Serializable;

/**
 * Something bought: an order of a group deal, of coupons, or a lottery entry. Its deal and title.
 */
public class DealSource implements Serializable {
	public long id;
	public long dealId;
	public long orderId;
	public String title;
	public String subtitle;
	public int rebuyFlag;
}

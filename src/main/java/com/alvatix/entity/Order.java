package com.alvatix.entity;

import java.io.Serializable;

/**
 * An order of the order lists and the account history.
 */
public class Order extends DealSource implements Serializable {
	public long createTime;
	public double amount;
	public int status;
	public int count;
	public String imageUrl;
}

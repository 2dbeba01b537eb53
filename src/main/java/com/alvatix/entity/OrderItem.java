package com.alvatix.entity;

import java.io.Serializable;

/**
 * One line of an order: an option, its count and price.
 */
public class OrderItem implements Serializable {
	public long id;
	public String name;
	public String title;
	public int count;
	public double price;
	public double amount;
}

package com.alvatix.entity;

import java.io.Serializable;

/**
 * A deal shown as a small item (a package of a deal, a deal nearby): id, title, image, prices.
 */
public class DealItem implements Serializable {
	public long id;
	public String title;
	public String imageUrl;
	public double price;
	public double originalPrice;
	public String brief;
}

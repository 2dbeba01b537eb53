package com.alvatix.entity;

import java.io.Serializable;

/**
 * A gift card: its number, value left and end date.
 */
public class GiftCard implements Serializable {
	public long id;
	public String cardNo;
	public String name;
	/** How the card is shown where it is picked. */
	public String text;
	public double value;
	public double balance;
	public long expireTime;
	public int status;
}

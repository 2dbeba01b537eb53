package com.alvatix.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the buy screen needs of a deal: its options and limits, stock, shipping and invoice.
 */
public class BuyInfo implements Serializable {
	public ArrayList<DealOption> options = new ArrayList<DealOption>();
	/** Several options may be bought together. */
	public boolean multiSelect;
	public boolean selectable;
	public int stock;
	public int maxPerUser;
	public int minBuyCount = 1;
	public boolean needShipping;
	/** Whether an invoice can be asked for (its postage is then paid on the order). */
	public boolean invoiceMode;
	public Address defaultAddress;
}

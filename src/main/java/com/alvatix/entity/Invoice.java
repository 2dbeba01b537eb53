package com.alvatix.entity;

import java.io.Serializable;

/**
 * The invoice asked for with an order: kind, title, content (index of the content choices, 1
 * first), where it goes and a remark.
 */
public class Invoice implements Serializable {
	public boolean needInvoice;
	public int type;
	public String title;
	public int content;
	public int contentIndex;
	public Address address;
	public String remark;
}

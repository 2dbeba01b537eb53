package com.alvatix.entity;

import java.io.Serializable;

/**
 * A way to pay an order: its kind (see PayModeListView), name and description.
 */
public class PayMode implements Serializable {
	public int type;
	public String name;
	public String description;
}

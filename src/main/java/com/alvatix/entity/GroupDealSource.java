package com.alvatix.entity;

/**
 * An order of a group deal that is shipped: where it goes.
 */
public class GroupDealSource extends DealSource {
	public String address;
}

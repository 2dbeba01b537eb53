package com.alvatix.entity;

import java.util.ArrayList;

/**
 * An order of a group deal that is shipped: where it goes.
 */
public class GroupDealSource extends DealSource {
	public String address;
	/** 0 and 3: tracked in steps (logisticUnits); 1 and 2: a company and a tracking number. */
	public int logisticType;
	public ArrayList<LogisticUnitResult.LogisticUnit> logisticUnits = new ArrayList<LogisticUnitResult.LogisticUnit>();
	public String expressCompany;
	public String expressNumber;
	public String expressInfo;
	public ArrayList<OrderItem> items = new ArrayList<OrderItem>();
	public double freight;
	public String receiverName;
	public String phone;
	/** When it may be delivered: 1 weekends and holidays only, 3 weekdays only, else any day. */
	public int deliveryTime;
}

package com.alvatix.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A branch as its page shows it: its deals under a heading, deals nearby, its photos (image
 * urls) and, for a cinema, the films shown each day (date to films).
 */
public class BranchInfo extends DealDetail {
	public String itemsTitle;
	public List<DealItem> dealItems;
	public ArrayList<String> photos = new ArrayList<String>();
	public LinkedHashMap<String, ArrayList<BusLine>> schedule = new LinkedHashMap<String, ArrayList<BusLine>>();

	public BranchInfo() {
	}

	public BranchInfo(long dealId) {
		super(dealId);
	}
}

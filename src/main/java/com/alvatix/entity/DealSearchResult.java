package com.alvatix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The deals found for a keyword, and the keyword groups recommended with them.
 */
public class DealSearchResult {
	private final ArrayList<Deal2> deals = new ArrayList<Deal2>();
	private final List<String> recommendGroups = new ArrayList<String>();

	public ArrayList<Deal2> getDeals() {
		return deals;
	}

	public ArrayList<Long> getDealIds() {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Deal2 d : deals) {
			ids.add(d.dealId);
		}
		return ids;
	}

	public List<String> getRecommendGroups() {
		return recommendGroups;
	}
}

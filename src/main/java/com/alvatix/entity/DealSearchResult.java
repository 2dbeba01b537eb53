package com.alvatix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The deals found for a keyword, and the groups of deals recommended with them.
 */
public class DealSearchResult implements Serializable {
	private final ArrayList<Deal> deals = new ArrayList<Deal>();
	private final List<DealSearchResult> recommendGroups = new ArrayList<DealSearchResult>();

	public ArrayList<Deal> getDeals() {
		return deals;
	}

	public ArrayList<Long> getDealIds() {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Deal d : deals) {
			ids.add(d.dealId);
		}
		return ids;
	}

	public List<DealSearchResult> getRecommendGroups() {
		return recommendGroups;
	}
}

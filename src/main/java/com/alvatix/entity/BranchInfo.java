package com.alvatix.entity;

import java.util.List;

/**
 * A deal as a branch page shows it: its items under a heading, and deals nearby.
 */
public class BranchInfo extends DealDetail {
	public String itemsTitle;
	public List<DealItem> dealItems;

	public BranchInfo() {
	}

	public BranchInfo(long dealId) {
		super(dealId);
	}
}

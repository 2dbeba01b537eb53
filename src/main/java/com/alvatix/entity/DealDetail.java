package com.alvatix.entity;

/**
 * A deal's full detail answer: the deal, its detail text and its share text.
 */
public class DealDetail extends Deal {
	public String detailInfo;
	public String shareContent;

	public DealDetail() {
	}

	public DealDetail(long dealId) {
		super(dealId);
	}
}

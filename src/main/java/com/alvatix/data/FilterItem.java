package com.alvatix.data;

/**
 * The sort orders of a deal list, with the value the server takes.
 */
public enum FilterItem {
	ORDER_DEFAULT("default"), ORDER_DISTANCE("distance"), ORDER_RATE_DESCEND("rate"), ORDER_START("start"),
	ORDER_SALES("sales"), ORDER_PRICE_ASCEND("price_asc"), ORDER_PRICE_DESCEND("price_desc");

	public final String value;

	FilterItem(String value) {
		this.value = value;
	}
}

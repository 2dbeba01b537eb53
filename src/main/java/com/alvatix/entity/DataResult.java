package com.alvatix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list answer: its items, the total the server has, and whether more pages follow.
 */
public class DataResult<T> {
	public final List<T> items;
	public final int total;
	public final boolean hasMore;

	public DataResult(List<T> items, int total, boolean hasMore) {
		this.items = items == null ? new ArrayList<T>() : items;
		this.total = total;
		this.hasMore = hasMore;
	}

	/** The number of items on this page. */
	public int getCount() {
		return items.size();
	}
}

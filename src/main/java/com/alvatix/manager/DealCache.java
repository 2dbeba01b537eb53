package com.alvatix.manager;

import com.alvatix.entity.Deal2;

import java.util.HashMap;
import java.util.Map;

/**
 * The deals of the lists loaded in this run, by id, so a detail screen can show a deal before its
 * detail answer arrives.
 */
public final class DealCache {
	private static final DealCache INSTANCE = new DealCache();
	private final Map<Long, Deal2> deals = new HashMap<Long, Deal2>();

	public static DealCache getInstance() {
		return INSTANCE;
	}

	public synchronized void put(Deal2 deal) {
		deals.put(deal.dealId, deal);
	}

	public synchronized Deal2 getDeal(long id) {
		return deals.get(id);
	}

	public synchronized void clear() {
		deals.clear();
	}
}

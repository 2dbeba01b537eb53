package com.alvatix.activity;

import com.alvatix.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of one day in the money history.
 */
final class OrderGroup {
	private String date;
	private final List<Order> orders = new ArrayList<Order>();

	OrderGroup(byte unused) {
	}

	void setDate(String date) {
		this.date = date;
	}

	String getDate() {
		return date;
	}

	List<Order> getOrders() {
		return orders;
	}
}

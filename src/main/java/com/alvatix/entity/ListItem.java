package com.alvatix.entity;

import java.io.Serializable;

/**
 * A row of the area lists (a district, a business area or a shop): its id, name and position.
 * Id -1 stands for "all".
 */
public class ListItem implements Serializable {
	/** The "whole city" row. */
	public static final ListItem DEFAULT = new ListItem(-1, "全城");
	public long id;
	public String name;
	public double latitude;
	public double longitude;

	public ListItem() {
	}

	public ListItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ListItem && ((ListItem) o).id == id && getClass() == o.getClass();
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}

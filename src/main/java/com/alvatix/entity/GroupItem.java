package com.alvatix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the area lists with rows below it (a district with its business areas).
 */
public class GroupItem extends ListItem {
	public List<ListItem> children = new ArrayList<ListItem>();

	public GroupItem() {
	}

	public GroupItem(long id, String name) {
		super(id, name);
	}
}

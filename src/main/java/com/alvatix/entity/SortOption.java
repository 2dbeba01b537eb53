package com.alvatix.entity;

/**
 * The area choice "all areas" of the deal list.
 */
public final class SortOption {
	public static final ListItem ALL = ListItem.DEFAULT;

	private SortOption() {
	}
}

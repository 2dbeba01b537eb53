package com.alvatix.entity;

/**
 * A province, city or district of the address book, below its parent area.
 */
public class Area {
	public long id;
	public long parentId;
	public String name;
}

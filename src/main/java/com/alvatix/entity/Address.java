package com.alvatix.entity;

import java.io.Serializable;

/**
 * An address of the user's address book.
 */
public class Address implements Serializable {
	public long id;
	public String name;
	public String phone;
	public long areaId;
	/** The province, city and district names of areaId. */
	public String area;
	public String regionName;
	public String street;
	public String detail;
	public String zip;
}

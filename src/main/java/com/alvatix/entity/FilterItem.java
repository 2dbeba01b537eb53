package com.alvatix.entity;

import java.io.Serializable;

/**
 * One option of a deal filter: its label and the value sent with the query.
 */
public class FilterItem implements Serializable {
	public String name;
	public int value;
}

package com.alvatix.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter of a deal list: its query key, its label, its kind (1 check box, 2 single choice)
 * and its options.
 */
public class DealFilter implements Serializable {
	public String key;
	public String name;
	public int type;
	public ArrayList<FilterItem> items;
}

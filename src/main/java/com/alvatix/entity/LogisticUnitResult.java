package com.alvatix.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The way of a parcel: the company, the tracking number and its steps, newest first.
 */
public class LogisticUnitResult implements Serializable {
	public String company;
	public String trackingNumber;
	public ArrayList<LogisticUnit> units = new ArrayList<LogisticUnit>();

	/** One step of the way: when and what. */
	public static class LogisticUnit implements Serializable {
		public String time;
		public String content;
	}
}
